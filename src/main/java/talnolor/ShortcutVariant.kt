package talnolor

/** The compose painter of an icon, as the shortcut item names it. */
typealias opc = androidx.compose.ui.graphics.painter.Painter

/** How a shortcut item is drawn. */
enum class ShortcutVariant { Default }
