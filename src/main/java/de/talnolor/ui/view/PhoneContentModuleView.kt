/*
 * Shows a location's phone text beside a phone icon, and turns any phone numbers in that text into
 * clickable links.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet

import de.talnolor.common.R

import talnolor.GeoPoint2
import talnolor.LocationTextFormatter

class PhoneContentModuleView(context: Context, attrs: AttributeSet?) :
    TextIconContentModuleView(context, attrs, 0) {

    init {
        setImage(
            R.drawable.haf_attr_msp_phone,
            R.string.haf_content_template_phone_descr
        )
        textView.setAutoLinkMask(Linkify.PHONE_NUMBERS)
        textView.setLinksClickable(true)
    }

    override fun bindLocation(location: GeoPoint2): Boolean {
        setContentText(LocationTextFormatter.format(location, "TE"), null)
        textView.setFocusable(NOT_FOCUSABLE)
        // Reports the binding result by whether the view is visible after the text is set, not by
        // what setContentText returns.
        return visibility == VISIBLE
    }

}
