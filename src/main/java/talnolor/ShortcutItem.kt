/*
 * A shortcut's optional text or text resource, optional icon, variant and click action.
 */
package talnolor

data class ShortcutItem(
    val text: String?,
    val txtRes: Int? = null,
    val iconPainter: opc? = null,
    val iconRes: Int? = null,
    val variant: ShortcutVariant = ShortcutVariant.Default,
    val onClick: () -> Unit,
)
