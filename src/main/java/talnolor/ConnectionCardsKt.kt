/*
 * Compose building blocks for journey connection cards, each drawn on a level-2 canvas background.
 * The transfer card and the stop-pair card both go through showConnectionWithIcon, which places
 * their text in a column that fills the row's width and can add a trailing icon. The whole row
 * becomes clickable only when a click callback is given. createWalkConnection returns a fixed
 * walking ConnectionConfig with static duration text.
 */
package talnolor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import de.talnolor.utils.StyledText
import de.talnolor.utils.Text
import de.talnolor.utils.UiText
import de.talnolor.utils.get

@Composable
public fun ReadOnlyKeyStore.showArrivalDestination(
    destinationText: String,
    arrivalTime: TimeValue,
) {
    CanvasLvl2(DesignTheme.canvasColors.lvl2.background) {
        CanvasContent {
            DesignText(
                destinationText,
                DesignTheme.typography.styles.body.medium.strong,
                color = DesignTheme.colors.neutral.contentDefault,
            )
            // The formatted arrival time is drawn under the destination, inside the same canvas
            // content.
            showFormattedTime(arrivalTime)
        }
    }
}

/**
 * Wraps the caller's content and optional icon in one row; the config parameter is passed through
 * by callers.
 */
@Composable
public fun ReadOnlyKeyStore.showConnectionWithIcon(
    config: ConnectionConfig,
    content: @Composable () -> Unit,
    iconContent:
    @Composable() (
        ()->
        Unit)? = null,
    onClick: (() -> Unit)?,
) {
    CanvasLvl2(DesignTheme.canvasColors.lvl2.background) {
        Row(
            if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
        ) {
            Column(
                Modifier
                    .weight(1.0f),
            ) {
                content()
            }
            // When iconContent is null, nothing is drawn after the column.
            iconContent?.invoke()
        }
    }
}

/**
 * The two callbacks are kept apart: the edit icon button fires onTransferButtonClicked, while a
 * tap anywhere else on the row fires onDetailsLinkClicked.
 */
@Composable
public fun ReadOnlyKeyStore.showConnectionTransferCard(
    consectionConfig: ConnectionConfig,
    title: Text,
    description: UiText?,
    onTransferButtonClicked: ()->
    Unit,
    onDetailsLinkClicked: ()->
    Unit,
) {
    showConnectionWithIcon(
        consectionConfig,
        {
            Column {
                DesignText(
                    title.get().toString(),
                    DesignTheme.typography.styles.body.medium.strong,
                    color = DesignTheme.colors.neutral.contentDefault,
                )
                // A null description leaves only the title in the column.
                if (description != null) {
                    val descriptionText = description.descriptionText.get()
                    DesignText(
                        AnnotationStrings.toAnnotationString(description.styledText),
                        DesignTheme.typography.styles.body.small.regular,
                        Modifier.semantics(mergeDescendants = false) {
                            contentDescription = descriptionText
                        },
                        DesignTheme.colors.neutral.contentMuted,
                    )
                }
            }
        },
        {
            DesignIconButton(
                icon = painterResource(de.talnolor.android.R.drawable.nxt_edit),
                contentDescription = stringResource(
                    de.talnolor.android.R.string.nxt_a11y_connection_card_detail_partial_search_edit_button
                ),
                onClick = onTransferButtonClicked,
            )
        },
        onDetailsLinkClicked,
    )
}

/**
 * No icon is passed here, so the row holds only the two stops, each followed by its time.
 */
@Composable
public fun ReadOnlyKeyStore.showDepartureArrivalStops(
    consectionConfig: ConnectionConfig,
    departureStopName: String,
    arrivalStopName: String,
    departureTime: TimeValue,
    arrivalTime: TimeValue,
    onClick: (()->
    Unit)?,
) {
    showConnectionWithIcon(
        consectionConfig,
        {
            Column {
                DesignText(
                    departureStopName,
                    DesignTheme.typography.styles.body.medium.strong,
                    color = DesignTheme.colors.neutral.contentDefault,
                )
                showFormattedTime(departureTime)
                DesignText(
                    arrivalStopName,
                    DesignTheme.typography.styles.body.medium.strong,
                    color = DesignTheme.colors.neutral.contentDefault,
                )
                showFormattedTime(arrivalTime)
            }
        },
        onClick = onClick,
    )
}

/**
 * Every call returns the same fixed values, and the styled text and the plain text both use the
 * same static string.
 */
public fun createWalkConnection(): ConnectionConfig {
    val durationText = UiText(
        StyledText(TextSource.Static("5 min (30km)")),
        TextSource.Static("5 min (30km)"),
    )
    val element = ConnectionIcon("walk")
    return ConnectionConfig(
        element,
        Color.e,
        LineStyle.DOTTED,
        durationText,
    )
}
