package talnolor

/**
 * Icons of the design-system components are painters (ProgressCanvasDrawer draws one with its
 * intrinsic size; composables get them from painterResource).
 */
typealias Icon = androidx.compose.ui.graphics.painter.Painter
