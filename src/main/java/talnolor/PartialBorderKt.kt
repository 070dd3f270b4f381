/*
 * Adds a border-drawing step to a modifier, passing all of its parameters to a RoundedBorderDrawer
 * inside drawWithContent.
 */
package talnolor

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Arguments reach the drawer under other names: bottomEnd and bottomStart feed bottomRadius and
 * startRadius, and onlyBottom, onlyTop, solid and inset feed drawStart, drawEnd, drawTop and
 * drawBottom.
 */
public fun Modifier.nxtPartialBorder(
    width: Dp,
    topStart: Dp = 0.dp,
    topEnd: Dp = 0.dp,
    bottomStart: Dp = 0.dp,
    bottomEnd: Dp = 0.dp,
    onlyBottom: Boolean,
    onlyTop: Boolean = true,
    color: Color,
    solid: Boolean = true,
    inset: Boolean = false,
): Modifier = this.drawWithContent(
    RoundedBorderDrawer(
        strokeWidth = width,
        topRadius = topStart,
        endRadius = topEnd,
        bottomRadius = bottomEnd,
        startRadius = bottomStart,
        drawStart = onlyBottom,
        drawEnd = onlyTop,
        color = color,
        drawTop = solid,
        drawBottom = inset,
    ),
)
