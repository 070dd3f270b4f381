/*
 * A field with an end button and an error line is built in code. The inner EditText does the
 * editing, and the text, enabled state and error are all passed to or read from these inner views.
 * By default the end button clears the text, but setEndIconOnClickListener replaces that action.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A text field with a button at its end (by default it erases the text) and an error line below.
 */
class ErasableEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * The inner field gets the XML attributes, but its id is cleared so that it doesn't share the
     * id of this outer view.
     */
    val editText: EditText = EditText(context, attrs).apply { id = NO_ID }
    private val endIcon = ImageButton(context)
    private val errorLine = TextView(context).apply { visibility = GONE }

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        row.addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        endIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        endIcon.contentDescription = "Erase"
        // Setting the text to null leaves the field empty.
        endIcon.setOnClickListener { editText.text = null }
        row.addView(endIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorLine)
    }

    var text: CharSequence?
        get() = editText.text
        set(value) = editText.setText(value)

    /** Shown below the field; null hides it. */
    @set:JvmName("setErrorText")
    var error: CharSequence?
        get() = errorLine.text.takeIf { errorLine.visibility == VISIBLE }
        set(value) {
            errorLine.text = value
            // Only null hides the line; an empty string shows an empty line.
            errorLine.visibility = if (value == null) GONE else VISIBLE
        }

    /**
     * The property's setter is named setErrorText on the JVM, which leaves this name free for a
     * plain method.
     */
    fun setError(error: CharSequence?) {
        this.error = error
    }

    fun setEndIconOnClickListener(listener: View.OnClickListener?) = endIcon.setOnClickListener(listener)

    /**
     * Disabling a layout doesn't disable its children, so both are set here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
        endIcon.isEnabled = enabled
    }
}
