package talnolor

/** The icon that design-system components (badges, buttons, messageboxes) draw: a vector image. */
typealias Icon = androidx.compose.ui.graphics.vector.ImageVector
