/*
 * Shows the top navigation bar in a component catalog, driven by adjustable properties for
 * variant, title, background, each icon and the search placeholder. Content reads each property
 * through delegation and makes one call to INavigationBarTop.NavigationBar. An icon, its
 * description and its click handler are passed only when the matching flag is on.
 * ContextualContent keeps the search text in remembered state and feeds changes back into Content.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import de.talnolor.android.nxtcomponents.R

object NavigationBarTop : ComponentPreview() {
    private val name: String = "NavigationBarTop"

    /**
     * Every NavigationBarTopVariant entry is offered as a choice.
     */
    private val variantsProperty = getEnumProperty("Variants", NavigationBarTopVariant.entries.toList())
    private val titleProperty = getNullableStringProperty("Title")
    private val backgroundProperty: ComponentProperty<Boolean> = getBooleanProperty("Background")
    private val startIconProperty = getBooleanProperty("StartIcon")
    private val endIcon1Property = getBooleanProperty("EndIcon1")
    private val endIcon2Property = getBooleanProperty("EndIcon2")
    private val noExtraContentProperty: ComponentProperty<Boolean> = getBooleanProperty("NoExtraContent")

    @Composable
    @Suppress("CyclomaticComplexMethod", "LongMethod", "MaxLineLength")
    fun Content(inputSearchString: String, onSearchValueChanged: (String) -> Unit) {
        val context = LocalContext.current
        val startIcon: Boolean by startIconProperty
        val endIcon1: Boolean by endIcon1Property
        val endIcon2: Boolean by endIcon2Property
        val noExtraContent: Boolean by noExtraContentProperty
        val variant by variantsProperty
        val title by titleProperty
        val background by backgroundProperty

        INavigationBarTop.NavigationBar(
            variant,
            title = title,
            startIcon = if (startIcon) iconPainter(R.drawable.nxt_info) else null,
            endIcon1 = if (endIcon1) iconPainter(R.drawable.nxt_reset) else null,
            endIcon2 = if (endIcon2) iconPainter(R.drawable.nxt_account) else null,
            background = background,
            startIconContentDescription = if (startIcon) "StartIconText" else null,
            endIcon1ContentDescription = if (endIcon1) "EndIcon1Text" else null,
            endIcon2ContentDescription = if (endIcon2) "EndIcon2Text" else null,
            onStartIconClicked = if (startIcon) {
                // The handler is remembered per context, so the same object is kept across
                // recompositions while the context stays the same.
                remember(context) { ContextAction(1, context) }
            } else {
                null
            },
            onEndIcon1Clicked = if (endIcon1) {
                // A new ContextTask is created only when the context changes.
                remember(context) { ContextTask(1, context) }
            } else {
                null
            },
            onEndIcon2Clicked = if (endIcon2) {
                remember(context) { AccountIconAction(context) }
            } else {
                null
            },
            inputSearchString = inputSearchString,
            onSearchValueChanged = onSearchValueChanged,
            placeholder = if (!noExtraContent) {
                // The search placeholder is passed only while NoExtraContent is off.
                SearchPlaceholder.searchContent
            } else {
                null
            }
        )
    }

    /**
     * The private name serves as the catalog header.
     */
    override val headerText: String
        get() = name

    /** The bar with a search text that the catalog keeps while it is shown. */
    override fun ContextualContent(): @Composable () -> Unit = {
        var search by remember { mutableStateOf("") }
        Content(search) { search = it }
    }
}
