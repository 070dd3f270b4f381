/*
 * Defines a preview of the Signet composable in which each argument comes from a named, adjustable
 * property. ContextualContent returns a lambda that reads every property's current value through
 * the active composer, then builds the painters, style and layout direction and passes them all to
 * Signet. Subclasses supply only createStyle. The shared property fields feed the lambda, and
 * headerText is derived from the constructor's name.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import de.talnolor.android.nxtcomponents.R

abstract class SignetProperty(propertyName: String) : ComponentPreview() {

    /**
     * Built once per instance, so every read of headerText returns the same string.
     */
    final override val headerText: String = "Property: $propertyName"

    /**
     * Reads all values through the same currentComposer on every composition. Icon painters are
     * loaded only when their boolean property is true; otherwise null goes to Signet. The content
     * description is a fixed string. remember is keyed on context and stores a lambda rather than
     * a value, so the layout direction is read each time Signet calls it. A new lambda is made
     * only when the context changes.
     */
    final override fun ContextualContent(): @Composable () -> Unit = {
        val composer = currentComposer

        val signetVariant = variant.current(composer)
        val imagePainter = if (hasIcon.current(composer)) painterResource(R.drawable.nxt_prod_bus) else null
        val contentDescription = "Icon Content Description"
        val title = title.current(composer)
        val subtitle = subTitle.current(composer)
        val description = description.current(composer)
        val messageIconPainter = if (hasMessageIcon.current(composer)) painterResource(R.drawable.nxt_alarm) else null
        val messageIconVariant = messageIconVariant.current(composer)
        val style = createStyle(composer)
        val isSingleGroup = isSingleGroup.current(composer)
        val logoItems = signetConfigs.current(composer)

        val context = LocalContext.current

        // The value passed to remember is the key, which is used to determine whether you need to invoke the calculation again.
        // If the key is the same as the one from the previous composition, the stored element is returned instead of invoking the calculation again.
        val layoutDirection = remember(context) { { context.resources.configuration.layoutDirection } }

        Signet(
            variant = signetVariant,
            imagePainter = imagePainter,
            contentDescription = contentDescription,
            title = title,
            subtitle = subtitle,
            description = description,
            messageIconPainter = messageIconPainter,
            messageIconVariant = messageIconVariant,
            style = style,
            isSingleGroup = isSingleGroup,
            logoItems = logoItems,
            logoBoxLayoutDirection = layoutDirection,
        )
    }

    /**
     * Called on every composition with the same composer used for the property reads, so a
     * subclass can base the style on current property values.
     */
    abstract fun createStyle(composer: Composer): SignetStyle

    /**
     * Unlike subTitle and description, the title is obtained through the non-nullable string
     * getter.
     */
    val title = getStringProperty("title")

    /**
     * Nullable, so the subtitle can be left out entirely.
     */
    val subTitle = getNullableStringProperty("subTitle")

    /**
     * The property name string has to stay stable, since it identifies the property.
     * SignetVariant.DEFAULT is the starting value.
     */
    val variant = getEnumProperty("variant", SignetVariant.DEFAULT)

    /**
     * Decides in ContextualContent whether the bus drawable is loaded as the main icon.
     */
    val hasIcon = getBooleanProperty("hasIcon")

    /**
     * Nullable like subTitle.
     */
    val description = getNullableStringProperty("description")

    /**
     * Decides whether the alarm drawable is passed as the message icon.
     */
    val hasMessageIcon = getBooleanProperty("hasMessageIcon")

    /**
     * Passed to Signet as messageIconVariant, independent of whether hasMessageIcon supplies a
     * painter.
     */
    val messageIconVariant = getEnumProperty("messageIconVariant", MessageIconVariant.DEFAULT)

    /**
     * Passed to Signet as isSingleGroup, independent of how many entries the chosen signetConfigs
     * list has.
     */
    val isSingleGroup = getBooleanProperty("isSingleGroup")

    /**
     * The default is a list of labelled options, each pairing a name with a SignetConfig list.
     * "emptyList" passes no logos. In "SignetSingle Examples" every entry has a productName and no
     * badges. In "SignetMultiple Examples" every entry after the first sets productName to null
     * and supplies iconBadges and an iconText instead.
     */
    val signetConfigs = getProperty(
        name = "signetConfigs",
        defaultValue = listOf(
            "emptyList" to emptyList(),
            "SignetSingle Examples" to listOf(
                SignetConfig(
                    icon = R.drawable.nxt_prod_ice,
                    productName = "ICE",
                    iconText = "ICE",
                    boxBackgroundColor2 = Color(0xFFE63556)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_ic,
                    productName = "IC",
                    iconText = "IC",
                    boxBackgroundColor2 = Color(0xFFE63556)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_reg,
                    productName = "reg",
                    boxBackgroundColor2 = Color(0xFF64B652)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_comm,
                    productName = "comm",
                    boxBackgroundColor2 = Color(0xFF1C8305)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_bus,
                    productName = "bus",
                    boxBackgroundColor2 = Color(0xFFA848C2)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_tram,
                    productName = "tram",
                    boxBackgroundColor2 = Color(0xFFF19A30)
                ),
            ),
            "SignetMultiple Examples" to listOf(
                SignetConfig(
                    icon = R.drawable.nxt_prod_ice,
                    productName = "ICE",
                    iconText = "ICE",
                    boxBackgroundColor2 = Color(0xFFE63556)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_ic,
                    productName = null,
                    iconBadges = listOf("EC", "NJ"),
                    iconText = "IC",
                    boxBackgroundColor2 = Color(0xFFE63556)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_reg,
                    productName = null,
                    iconBadges = listOf("RE", "RB"),
                    iconText = "Regional",
                    boxBackgroundColor2 = Color(0xFF64B652)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_comm,
                    productName = null,
                    iconBadges = listOf("1", "2", "3", "4", "5", "6", "7", "8", "21", "51"),
                    iconText = "S-Bahn",
                    boxBackgroundColor2 = Color(0xFF1C8305)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_bus,
                    productName = null,
                    iconBadges = listOf("121", "128", "134", "170", "300", "500", "700", "900", "E10"),
                    iconText = "Bus",
                    boxBackgroundColor2 = Color(0xFFA848C2)
                ),
                SignetConfig(
                    icon = R.drawable.nxt_prod_tram,
                    productName = null,
                    iconBadges = listOf("1", "2", "3", "7", "8", "9", "10", "12", "13", "17"),
                    iconText = "Stadtbahn",
                    boxBackgroundColor2 = Color(0xFFF19A30)
                ),
            )
        )
    )
}
