/*
 * Passes the top system bar inset to the map screen.
 */
package talnolor

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class InsetsListenerAdapter(private val hostCallback: MapScreen) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        hostCallback.setTopInset(insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
        // Returning CONSUMED means no remaining insets are dispatched to child views.
        return WindowInsetsCompat.CONSUMED
    }
}
