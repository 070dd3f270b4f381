/*
 * Preview definition exposing a text property and a message-icon flag, headed by the
 * start-destination constant.
 */
package talnolor

import androidx.compose.runtime.Composable

object MessageContentDefinition : ComponentPreview() {
    const val START_DESTINATION = "StartDestination"

    val text: ComponentProperty<String> = getStringProperty("text")

    val hasMessageIcon: ComponentProperty<Boolean> = getBooleanProperty("hasMessageIcon")

    override val headerText: String
        get() = START_DESTINATION

    /**
     * Hands back the stored composable lambda, so the caller decides where it is composed.
     */
    override fun ContextualContent(): @Composable () -> Unit = MessageContentComposables.content
}
