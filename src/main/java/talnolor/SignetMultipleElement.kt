/*
 * A component preview whose header is signetName. It asks the base class for two string
 * properties, one color property and one item-count property by name.
 */
package talnolor

import androidx.compose.runtime.Composable

object SignetMultipleElement : ComponentPreview() {
    val signetName: String = "SignetMultiple"
    val labelProperty = getStringProperty("label")
    val meansOfTransportColorProperty = getColorProperty("meansOfTransportColor")
    val additionalLabelProperty = getStringProperty("additionalLabel")
    val additionalLabelCountProperty = getItemCountProperty("additionalLabelCount")

    /**
     * Returns an empty composable, so the preview draws no contextual content.
     */
    override fun ContextualContent(): @Composable () -> Unit = {
    }

    override val headerText: String
        get() = signetName
}
