/*
 * Builds the avatar preview catalogue. Two preview specs pair a header text and named properties
 * with composable content, and showAvatars draws the avatar grid. Calls flow from showAvatars to
 * showStatusAvatars to showSizedAvatars to Avatar. Each of three groups (initials, photo, icon)
 * yields three rows (no extra, badge count 33, bell icon), and each row shows four sizes, so the
 * grid has 36 avatars. The isLoading and progress values pass unchanged down every level, so one
 * toggle switches the whole grid.
 */
package talnolor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import de.talnolor.android.nxtcomponents.R

object AvatarPreviews {
    /**
     * Spec for the avatar preview. Its isLoading and progress properties carry the same names as
     * the parameters of showAvatars, and its content comes from ComposablePreviewContent.avatar.
     */
    object AvatarPreviewSpec : ComponentPreview() {
        override val headerText: String = "Avatar"
        val isLoading = getBooleanProperty("isLoading")
        val progress = getProgressProperty("progress")

        override fun ContextualContent(): @Composable () -> Unit = ComposablePreviewContent.avatar
    }

    /**
     * Spec for the form slider preview, declared beside the avatar one. Its four properties are
     * read through ComponentPreview by name, and its content is
     * ComposablePreviewContent.formSlider.
     */
    object FormSliderPreviewSpec : ComponentPreview() {
        override val headerText: String = "FormSlider"
        val rangeSize = getItemCountProperty("rangeSize")
        val iconStart = getIconProperty("iconStart")
        val iconEnd = getIconProperty("iconEnd")
        val enabled = getBooleanProperty("enabled")

        override fun ContextualContent(): @Composable () -> Unit = ComposablePreviewContent.formSlider
    }

    @Composable
    fun showAvatars(isLoading: Boolean, progress: Float?) {
        Column {
            Text(
                "Initials Avatar",
                color = nxtColors().content.primary,
                style = nxtTypography().styles.label.large.regular.style
            )
            showStatusAvatars("AB", isLoading = isLoading, progress = progress)
            Spacer(Modifier.height(16.dp))
            Text(
                "Photo Avatar",
                color = nxtColors().content.primary,
                style = nxtTypography().styles.label.large.regular.style
            )
            showStatusAvatars(photo = SamplePhotoPainter.INSTANCE, isLoading = isLoading, progress = progress)
            Spacer(Modifier.height(16.dp))
            Text(
                "Icon Avatar",
                color = nxtColors().content.primary,
                style = nxtTypography().styles.label.large.regular.style
            )
            showStatusAvatars(
                photo = SampleIconPainter.INSTANCE,
                hasBadge = true,
                isLoading = isLoading,
                progress = progress
            )
        }
    }

    @Composable
    fun showSizedAvatars(
        initials: String?,
        photo: @Composable () -> Painter?,
        hasBadge: Boolean,
        icon: Int? = null,
        ic: Painter? = null,
        isLoading: Boolean,
        progress: Float?
    ) {
        Row {
            // isLoading picks LOADING over DEFAULT, and progress is passed alongside in either
            // state.
            val style =
                if (isLoading) {
                    AvatarState.LOADING
                } else {
                    AvatarState.DEFAULT
                }
            Avatar(
                state = style,
                painter = photo(),
                hasBadge = hasBadge,
                initials = initials,
                size = AvatarSize.LARGE,
                badgeCount = icon,
                icon = ic,
                progress = progress
            )
            showLoadingItem()
            Avatar(
                state = style,
                painter = photo(),
                hasBadge = hasBadge,
                initials = initials,
                size = AvatarSize.MEDIUM,
                badgeCount = icon,
                icon = ic,
                progress = progress
            )
            showLoadingItem()
            Avatar(
                state = style,
                painter = photo(),
                hasBadge = hasBadge,
                initials = initials,
                size = AvatarSize.SMALL,
                badgeCount = icon,
                icon = ic,
                progress = progress
            )
            showLoadingItem()
            // The extra-small size shows no count
            Avatar(
                state = style,
                painter = photo(),
                hasBadge = hasBadge,
                initials = initials,
                size = AvatarSize.XS,
                icon = ic,
                progress = progress
            )
        }
    }

    @Composable
    fun showStatusAvatars(
        initials: String? = null,
        photo: @Composable () -> Painter? = { null },
        hasBadge: Boolean = false,
        isLoading: Boolean,
        progress: Float?
    ) {
        Column {
            showSizedAvatars(initials, photo, hasBadge, null, null, isLoading, progress)
            showPlainTextItem()
            showSizedAvatars(initials, photo, hasBadge, 33, null, isLoading, progress)
            showPlainTextItem()
            showSizedAvatars(
                initials,
                photo,
                hasBadge,
                null,
                painterResource(R.drawable.nxt_attr_poi_bell),
                isLoading,
                progress
            )
        }
    }

    @Composable
    fun showPlainTextItem() {
        Spacer(modifier = Modifier.size(8.dp))
        NxtDivider(DividerStyle.PLAIN)
        Spacer(modifier = Modifier.size(8.dp))
    }

    @Composable
    fun showLoadingItem() {
        Spacer(modifier = Modifier.size(8.dp))
        NxtVerticalDivider()
        Spacer(modifier = Modifier.size(8.dp))
    }
}
