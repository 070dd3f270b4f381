/*
 * Outlined variant of the base button component; it fixes the header text and draws through the
 * shared ButtonContent.
 */
package talnolor

import androidx.compose.runtime.Composable

object OutlinedButtonComponent : BaseButtonComponent() {

    override val headerText: String
        get() = "ButtonOutline"

    @Composable
    override fun drawContent(
        size: BadgeSize,
        state: BadgeState,
        icon: Icon?,
        content_description: Float?,
        title: String?,
        subtitle: String?,
        onClick: () -> Unit,
    ) {
        // The fixed description string goes into content_description, and the caller's Float
        // content_description is passed along as content_description2.
        ButtonContent.draw(
            size = size,
            state = state,
            icon = icon,
            content_description = "Icon content description",
            title = title,
            subtitle = subtitle,
            content_description2 = content_description,
            onClick = onClick
        )
    }

}
