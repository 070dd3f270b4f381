package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.common.R

/** A text with icons beside it (the travel infos of a connection). */
open class TextViewWithIcons @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)

/** The travel infos of a connection; those not shown as illustrations are in one text view. */
class ConnectionTravelInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        addView(TextViewWithIcons(context).apply { id = R.id.text_connection_travel_infos_non_illustrated })
    }
}
