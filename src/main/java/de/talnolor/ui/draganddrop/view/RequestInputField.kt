package de.talnolor.ui.draganddrop.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A location field of a request form: shows the location's name; a tap opens the location input. */
class RequestInputField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
