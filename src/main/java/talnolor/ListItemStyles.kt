/*
 * Provides a themed, padded container for list-item content and two fixed presets built from
 * drawable resources.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.talnolor.android.nxtcomponents.R

@Composable
fun StyledBox(
    modifier: Modifier = Modifier,
    style: ListItemStyleType = ListItemStyleType.PRIMARY,
    content: @Composable ColumnScope.() -> Unit,
) {
    val theme = LocalAppTheme.current
    // SECONDARY takes the variant background; PRIMARY and any other style take the main one.
    val backgroundColor = if (style == ListItemStyleType.SECONDARY) theme.data.background.variant.main
    else theme.data.background.main
    Column(
        modifier = modifier
            .background(backgroundColor, roundedShape(theme.shapes.listItem.cornerRadius))
            .padding(12.dp)
    ) {
        content()
    }
}

/**
 * Composable because painterResource must run in composition.
 */
@Composable
fun smallListItem() = ListItemData(
    size = ListItemSize.SMALL,
    icon = painterResource(id = R.drawable.nxt_attr_poi_customer_id),
    text = "Small ListItemInteract",
    action = ListItemAction("[Action]"),
)

@Composable
fun alarmIcon() = IconStyle(
    tint = IconTint.DEFAULT,
    painter = painterResource(id = R.drawable.nxt_alarm),
    size = IconSize.LARGE
)
