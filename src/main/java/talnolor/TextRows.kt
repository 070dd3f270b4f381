package talnolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** Rows of text of the design system. */
object TextRows {
    /**
     * A title over a subtitle and an optional body, with an optional leading icon; tappable when
     * [onClick] is given, the title in the strong style when [emphasized].
     */
    @Composable
    fun LabeledText(
        modifier: Modifier,
        title: String,
        subtitle: String,
        body: String?,
        icon: Painter?,
        emphasized: Boolean,
        onClick: (() -> Unit)?,
    ) {
        val typography = nxtTypography().styles.label
        Row(
            (if (onClick != null) modifier.clickable(onClick = onClick) else modifier).padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (icon != null) Image(icon, null, Modifier.size(24.dp).padding(end = 8.dp))
            Column {
                if (title.isNotEmpty()) Text(title, style = if (emphasized) typography.large.strong.style else typography.large.regular.style)
                if (subtitle.isNotEmpty()) Text(subtitle, color = nxtColors().content.muted, style = typography.medium.regular.style)
                if (body != null) Text(body, style = typography.medium.regular.style)
            }
        }
    }

    /** Composer form of [LabeledText]; a null modifier is the plain Modifier. */
    fun labeledText(
        modifier: Modifier?,
        title: String,
        subtitle: String,
        body: String?,
        icon: Painter?,
        emphasized: Boolean,
        onClick: (() -> Unit)?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) = runComposable(composer) { LabeledText(modifier ?: Modifier, title, subtitle, body, icon, emphasized, onClick) }
}
