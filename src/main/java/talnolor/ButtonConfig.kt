/*
 * Describes a badge button: state, optional icon, label, progress and a click action that does
 * nothing by default.
 */
package talnolor

data class ButtonConfig(
    val state: BadgeState = BadgeState.DEFAULT,
    val icon: Icon? = null,
    val iconContentDescription: String? = null,
    val labelText: String? = null,
    val progress: Float? = null,
    val onClick: () -> Unit = {},
)
