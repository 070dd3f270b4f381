package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * A text field with a button that erases its text.
 */
class ErasableEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val editText: EditText = EditText(context, attrs)

    init {
        orientation = HORIZONTAL
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val erase = ImageButton(context)
        erase.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        erase.contentDescription = "Erase"
        erase.setOnClickListener { editText.text = null }
        addView(erase, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
