package talnolor

import android.view.View
import androidx.core.view.WindowInsetsCompat

/** Keeps the screens of the nav host clear of the system bars at the sides and the bottom. */
class NavHostInsetsListener : InsetsListener {
    override fun onApplyWindowInsets(v: View, insets: InsetsHolder): InsetsHolder {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, v.paddingTop, bars.right, bars.bottom)
        return insets
    }
}
