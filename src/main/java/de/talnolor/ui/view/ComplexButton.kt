package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A button of the options screens (such as the profile footer's), with a summary of the option under its title. */
class ComplexButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    private var title: CharSequence? = null

    /** Shows [summary] on a second line under the button's title. */
    fun setSummaryText(summary: CharSequence?) {
        if (title == null) title = text
        text = if (summary.isNullOrEmpty()) title else "$title\n$summary"
    }
}
