package talnolor

import androidx.compose.runtime.Composable

/** The content of a button: its row (the material button's content scope). */
typealias ButtonScope = androidx.compose.foundation.layout.RowScope

/** The app's plain text composable, in the theme's style. */
object TextComponents {
    @Composable
    fun Text(text: String) {
        androidx.compose.material3.Text(text)
    }
}
