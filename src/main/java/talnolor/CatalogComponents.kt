/*
 * Catalog entries of the component library, drawn with Compose. Several objects hold a content
 * lambda that reads its entry's property states by delegation (from spec objects such as
 * AvatarPreviews, HeroCardType or MessageboxSmallGroup), so changing a property recomposes the
 * entry. PreviewListItem draws an entry's header and then runs the lambda that its
 * ContextualContent returns. BaseButtonComponent turns its own properties into the arguments of a
 * subclass's drawContent. The bar actions only show a toast that names the tapped icon, and each
 * painter class offers one shared INSTANCE.
 */
package talnolor

import android.content.Context
import android.text.Html
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.talnolor.android.nxtcomponents.R

/** A drawable resource as a painter. */
@Composable
fun iconPainter(res: Int): Painter = painterResource(res)

/** The catalog's sample photo for avatars. */
class SamplePhotoPainter : @Composable () -> Painter? {
    // invoke is composable because painterResource needs the composition's resources; although the
    // type is nullable, it always returns a painter.
    @Composable
    override fun invoke(): Painter? = painterResource(R.drawable.nxt_prod_ice)

    // The class holds no state, so this single instance serves every caller.
    companion object {
        val INSTANCE = SamplePhotoPainter()
    }
}

/** The catalog's sample icon for avatars. */
class SampleIconPainter : @Composable () -> Painter? {
    /**
     * This works like SamplePhotoPainter, with the account drawable.
     */
    @Composable
    override fun invoke(): Painter? = painterResource(R.drawable.nxt_account)

    /**
     * This is the only instance, shared like SamplePhotoPainter.INSTANCE.
     */
    companion object {
        val INSTANCE = SampleIconPainter()
    }
}

/** The contents of the avatar and form-slider catalog entries. */
object ComposablePreviewContent {
    /**
     * isLoading and progress are read by delegation from the spec's states, so a change to either
     * of them recomposes the avatars.
     */
    val avatar: @Composable () -> Unit = {
        val isLoading by AvatarPreviews.AvatarPreviewSpec.isLoading
        val progress by AvatarPreviews.AvatarPreviewSpec.progress
        AvatarPreviews.showAvatars(isLoading, progress)
    }

    /** A slider over rangeSize steps with the chosen start and end icons. */
    val formSlider: @Composable () -> Unit = {
        val spec = AvatarPreviews.FormSliderPreviewSpec
        val rangeSize by spec.rangeSize
        val iconStart by spec.iconStart
        val iconEnd by spec.iconEnd
        val enabled by spec.enabled
        var value by remember { mutableFloatStateOf(0f) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null start icon draws nothing, and the weighted slider then takes that space too.
            iconStart?.let { Image(painterResource(it), null, Modifier.size(24.dp)) }
            // value is remembered local state that starts at 0 and is not reset when rangeSize
            // changes. With rangeSize 4 the range is 0..4 and steps is 3, giving the stops 0, 1,
            // 2, 3 and 4. With rangeSize 0 the range is 0..0 and steps, which would be -1, is
            // coerced to 0.
            Slider(value, { value = it }, Modifier.weight(1f), enabled, valueRange = 0f..rangeSize.toFloat(), steps = (rangeSize - 1).coerceAtLeast(0))
            // The end icon is optional in the same way as the start icon.
            iconEnd?.let { Image(painterResource(it), null, Modifier.size(24.dp)) }
        }
    }
}

/**
 * enabled comes from the component's property, while checked is local state of this composition
 * that starts unchecked.
 */
object FormCheckboxLambdas {
    /**
     * JvmField exposes the lambda to Java as a static field, without a getter.
     */
    @JvmField
    val content: @Composable () -> Unit = {
        val enabled by FormCheckboxComponent.enabledProperty
        var checked by remember { mutableStateOf(false) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A tap flips only the remembered state; while enabled is false, taps are ignored and
            // the current mark stays.
            Checkbox(checked, { checked = it }, enabled = enabled)
            Text(FormCheckboxComponent.headerText)
        }
    }
}

/**
 * The content compares against DEFAULT only, so every other value gets the compact single-row
 * layout.
 */
enum class HeroCardVariant { DEFAULT, COMPACT }

object HeroCardComposables {
    /** A card with a product image and a title; DEFAULT is tall, COMPACT a single row. */
    @JvmField
    val content: @Composable () -> Unit = {
        val variant by HeroCardType.variant
        Card(Modifier.fillMaxWidth().padding(8.dp)) {
            // The tall layout is a full-width 96dp image with the title below it.
            if (variant == HeroCardVariant.DEFAULT) {
                Image(painterResource(R.drawable.nxt_prod_reg), null, Modifier.fillMaxWidth().height(96.dp))
                // Only the tall layout uses the strong large label style; the compact title keeps
                // the default text style.
                Text(HeroCardType.headerLabel, Modifier.padding(16.dp), style = nxtTypography().styles.label.large.strong.style)
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The compact layout puts a 40dp thumbnail beside the title in one row.
                    Image(painterResource(R.drawable.nxt_prod_reg), null, Modifier.size(40.dp))
                    Text(HeroCardType.headerLabel, Modifier.padding(8.dp))
                }
            }
        }
    }
}

object MessageContentComposables {
    /**
     * The message icon is optional, and the text is drawn in the primary content colour.
     */
    val content: @Composable () -> Unit = {
        val text by MessageContentDefinition.text
        val hasMessageIcon by MessageContentDefinition.hasMessageIcon
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Without the icon, the text still keeps its 8dp start padding.
            if (hasMessageIcon) Image(painterResource(R.drawable.nxt_alarm), null, Modifier.size(20.dp))
            Text(text, Modifier.padding(start = 8.dp), color = nxtColors().content.primary)
        }
    }
}

/** Where a message box stands in its group: its corners are rounded at the group's ends only. */
enum class MessageboxPosition { SINGLE, TOP, MIDDLE, BOTTOM }

/**
 * Each variant pairs an ARGB background colour, packed in a Long for Color(...), with the icon
 * drawn at the start of its box.
 */
enum class MessageboxVariant(val color: Long, val icon: Int) {
    INFO(0xFFDCEBFB, R.drawable.nxt_rt_info),
    SUCCESS(0xFFDFF2DA, R.drawable.nxt_rt_success),
    WARNING(0xFFFCEFD2, R.drawable.nxt_rt_warn),
    CRITICAL(0xFFFADBE1, R.drawable.nxt_rt_critical),
}

object MessageboxSmallGroupComposables {
    /**
     * This draws messageBoxCount boxes in a column, all with the same variant, text and icon
     * setting. position decides only which corners are rounded. The text is parsed as HTML and
     * then flattened by toString, so its markup styling is dropped.
     */
    val contextualContent: @Composable () -> Unit = {
        val group = MessageboxSmallGroup
        val count by group.messageBoxCount
        val position by group.position
        val singleLine by group.singleLine
        val variant by group.variant
        val text by group.text
        val hasIcon by group.hasIcon
        val plain = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString()
        Column {
            // A count of 0 draws an empty column.
            repeat(count) { index ->
                val top = position == MessageboxPosition.SINGLE || (position == MessageboxPosition.TOP && index == 0)
                // With BOTTOM and a count of 3, only index 2 rounds its bottom corners and no box
                // rounds its top. TOP mirrors this at index 0, MIDDLE rounds no corners, and
                // SINGLE rounds all four corners of every box.
                val bottom = position == MessageboxPosition.SINGLE || (position == MessageboxPosition.BOTTOM && index == count - 1)
                // The arguments are topStart, topEnd, bottomEnd and bottomStart, so top sets the
                // first two and bottom the last two.
                val shape = RoundedCornerShape(if (top) 8.dp else 0.dp, if (top) 8.dp else 0.dp, if (bottom) 8.dp else 0.dp, if (bottom) 8.dp else 0.dp)
                // The padding before the background leaves a 1dp gap above and below each box, and
                // the padding after it insets the content inside the coloured shape.
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 1.dp).background(Color(variant.color), shape).padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The variant's name serves as the icon's content description.
                    if (hasIcon) Image(painterResource(variant.icon), variant.name, Modifier.size(20.dp).padding(end = 4.dp))
                    // singleLine caps the text at one line; otherwise the line count is unbounded.
                    Text(plain, maxLines = if (singleLine) 1 else Int.MAX_VALUE)
                }
            }
        }
    }
}

/** One catalog entry in the catalog's list: its header and its content. */
@Composable
fun PreviewListItem(preview: ComponentPreview) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(preview.headerText, style = nxtTypography().styles.label.large.strong.style)
        Spacer(Modifier.height(8.dp))
        // ContextualContent returns the composable lambda, and the second pair of parentheses
        // calls it inside this Column.
        preview.ContextualContent()()
    }
}

/** Tells the user which bar action was tapped (the catalog has no screens behind them). */
private fun tell(context: Context, what: String) = Toast.makeText(context, what, Toast.LENGTH_SHORT).show()

/**
 * The toast names the start icon and its kind number.
 */
class ContextAction(private val kind: Int, private val context: Context) : () -> Unit {
    override fun invoke() = tell(context, "StartIcon $kind")
}

/**
 * The toast names the end icon and its kind number.
 */
class ContextTask(private val kind: Int, private val context: Context) : () -> Unit {
    override fun invoke() = tell(context, "EndIcon $kind")
}

/**
 * The toast only says "Account".
 */
class AccountIconAction(private val context: Context) : () -> Unit {
    override fun invoke() = tell(context, "Account")
}

object SearchPlaceholder {
    /**
     * This muted text is the search field's placeholder.
     */
    val searchContent: @Composable () -> Unit = { Text("Search", color = nxtColors().content.muted) }
}

/**
 * SEARCH adds a text field below the bar's row.
 */
enum class NavigationBarTopVariant { DEFAULT, SEARCH }

object INavigationBarTop {
    /**
     * The top bar: start icon, title, up to two end icons; SEARCH adds a search field under it
     * with [placeholder]. An icon without a click action is shown without a button.
     */
    @Composable
    fun NavigationBar(
        variant: NavigationBarTopVariant,
        title: String?,
        startIcon: Painter?,
        endIcon1: Painter?,
        endIcon2: Painter?,
        background: Boolean,
        startIconContentDescription: String?,
        endIcon1ContentDescription: String?,
        endIcon2ContentDescription: String?,
        onStartIconClicked: (() -> Unit)?,
        onEndIcon1Clicked: (() -> Unit)?,
        onEndIcon2Clicked: (() -> Unit)?,
        inputSearchString: String,
        onSearchValueChanged: (String) -> Unit,
        placeholder: (@Composable () -> Unit)?,
    ) {
        // With background set, the whole bar, search field included, is tinted with the accent
        // colour at 15% alpha.
        val modifier = if (background) Modifier.background(nxtColors().accent.copy(alpha = 0.15f)) else Modifier
        Column(modifier.fillMaxWidth()) {
            // The row has a fixed height of 56dp.
            Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
                BarIcon(startIcon, startIconContentDescription, onStartIconClicked)
                // A null title shows as empty text, but the weighted Text still fills the space
                // and pushes the end icons to the right.
                Text(title.orEmpty(), Modifier.weight(1f).padding(horizontal = 8.dp), style = nxtTypography().styles.label.large.strong.style)
                BarIcon(endIcon1, endIcon1ContentDescription, onEndIcon1Clicked)
                BarIcon(endIcon2, endIcon2ContentDescription, onEndIcon2Clicked)
            }
            // The caller owns the field's text: the field shows inputSearchString and reports
            // edits through onSearchValueChanged, so the caller must pass the new value back in.
            if (variant == NavigationBarTopVariant.SEARCH) {
                TextField(inputSearchString, onSearchValueChanged, Modifier.fillMaxWidth().padding(8.dp), placeholder = placeholder)
            }
        }
    }

    /**
     * A null icon is skipped and leaves no space. With a click action the icon sits in an
     * IconButton; without one, the 12dp padding gives the bare image 48dp (24 plus 12 on each
     * side).
     */
    @Composable
    private fun BarIcon(icon: Painter?, description: String?, onClick: (() -> Unit)?) {
        if (icon == null) return
        if (onClick != null) IconButton(onClick) { Image(icon, description, Modifier.size(24.dp)) }
        else Image(icon, description, Modifier.padding(12.dp).size(24.dp))
    }
}

object ButtonContent {
    /**
     * An outlined button: the icon, the title and subtitle; LOADING shows a progress indicator in
     * place of the icon, DISABLED turns the tap off. SMALL buttons leave out the subtitle.
     */
    @Composable
    fun draw(
        size: BadgeSize,
        state: BadgeState,
        icon: Icon?,
        content_description: String?,
        title: String?,
        subtitle: String?,
        content_description2: Float?,
        onClick: () -> Unit,
    ) {
        // Only DISABLED turns the button off.
        OutlinedButton(onClick, enabled = state != BadgeState.DISABLED) {
            when {
                // LOADING takes precedence: the indicator replaces the icon even when one is
                // given. With neither, nothing is drawn before the title.
                state == BadgeState.LOADING -> CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                icon != null -> Image(icon, content_description, Modifier.size(18.dp))
            }
            // Without a title there is no spacer and no subtitle either.
            if (title != null) {
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(title)
                    if (subtitle != null && size != BadgeSize.SMALL) Text(subtitle, color = nxtColors().content.muted)
                }
            }
        }
    }
}

/** A button catalog entry: subclasses draw the button from its size, state, icon and texts. */
abstract class BaseButtonComponent : ComponentPreview() {
    /**
     * These are the entry's property states, looked up by name, with MEDIUM and DEFAULT as
     * defaults; ContextualContent reads their values, so any change recomposes the button.
     */
    val size = getEnumProperty("size", BadgeSize.MEDIUM)
    val state = getEnumProperty("state", BadgeState.DEFAULT)
    val hasIcon = getBooleanProperty("hasIcon")
    val title = getNullableStringProperty("title")
    val subtitle = getNullableStringProperty("subtitle")

    /**
     * A subclass receives the entry's current values and decides how to draw them.
     */
    @Composable
    abstract fun drawContent(
        size: BadgeSize,
        state: BadgeState,
        icon: Icon?,
        content_description: Float?,
        title: String?,
        subtitle: String?,
        onClick: () -> Unit,
    )

    /**
     * The icon is the info drawable only when hasIcon is set; the content description passed is
     * null and the click action does nothing.
     */
    override fun ContextualContent(): @Composable () -> Unit = {
        val icon = if (hasIcon.value) painterResource(R.drawable.nxt_info) else null
        drawContent(size.value, state.value, icon, null, title.value, subtitle.value) {}
    }
}
