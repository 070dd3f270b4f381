/*
 * STAND-IN for the vendor UI kit's message box (eos.uptrade.ui_components, not served by a
 * registry): a message with a left and a right button; only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

open class EosUiMessageBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val message = TextView(context).apply { text = "Something went wrong." }
    val buttonLeft = Button(context).apply { text = "Details" }
    val buttonRight = Button(context).apply { text = "Retry" }

    init {
        orientation = VERTICAL
        addView(message)
        addView(buttonLeft)
        addView(buttonRight)
        // The message that the layout gives (android:text).
        attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0)?.takeIf { it != 0 }?.let(message::setText)
    }

    fun setOnClickListenerButtonLeft(listener: View.OnClickListener?) = buttonLeft.setOnClickListener(listener)

    fun setOnClickListenerButtonRight(listener: View.OnClickListener?) = buttonRight.setOnClickListener(listener)
}
