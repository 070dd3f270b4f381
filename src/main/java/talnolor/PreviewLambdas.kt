/*
 * Sample composable lambdas with fixed texts, times and no-op callbacks, used to preview stop,
 * arrival and transfer sections. Each ContentScope lambda wraps a BodyLvl1Scope lambda from this
 * object in BodyLvl1 with a transparent background. This lets each body lambda be reused both
 * alone and inside content.
 */
package talnolor

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.talnolor.android.R
import de.talnolor.utils.StyledText
import de.talnolor.utils.TextStyle
import de.talnolor.utils.UiText
import de.talnolor.utils.asText

object PreviewLambdas {
    /**
     * departureArrivalPreview is declared further down; this still works because the property is
     * read only when the lambda runs, after the object has been initialised.
     */
    val stopTimesPreview: @Composable ContentScope.() -> Unit = {
        BodyLvl1(Color.Transparent, departureArrivalPreview)
    }

    /**
     * A 24 dp destination icon tinted with the theme's primary icon colour; the null content
     * description leaves it unlabelled for accessibility.
     */
    val destinationIconPreview: @Composable WrapperLvl4Scope.() -> Unit = {
        Icon(
            painterResource(R.drawable.nxt_destination),
            null,
            Modifier.size(24.dp),
            LocalAppTheme.current.colors.icons.primary
        )
    }

    /**
     * Shows a fixed destination name with an arrival time and its label.
     */
    val arrivalTimePreview: @Composable BodyLvl1Scope.() -> Unit = {
        showDestinationArrival(
            "Silbersee Ost, Hannover",
            TimeValue(
                "10:40".asText,
                "Arrival time".asText
            )
        )
    }

    val transferPreview: @Composable BodyLvl1Scope.() -> Unit = {
        showConnectionTransferCard(
            createWalkConnection(),
            "Transfer: 8 min".asText,
            UiText(
                StyledText(
                    plainText("Pl. 7"),
                    TextStyle.RealtimeRed
                ),
                plainText("some description")
            ),
            remember { {} },
            remember { {} }
        )
    }

    /**
     * Uses the same time text for both values of each TimeValue.
     */
    val departureArrivalPreview: @Composable BodyLvl1Scope.() -> Unit = {
        showDepartureArrival(
            createWalkConnection(),
            "Musterweg 1",
            "Oberammergau",
            TimeValue("9:40".asText, "9:40".asText),
            TimeValue("19:40".asText, "19:40".asText),
            remember { {} }
        )
    }

    val arrivalContentPreview: @Composable ContentScope.() -> Unit = {
        BodyLvl1(Color.Transparent, arrivalTimePreview)
    }

    val transferContentPreview: @Composable ContentScope.() -> Unit = {
        BodyLvl1(Color.Transparent, transferPreview)
    }
}
