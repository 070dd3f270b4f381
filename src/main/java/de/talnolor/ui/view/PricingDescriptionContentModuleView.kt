/*
 * Shows a location's pricing description text beside a price icon, which is set without the
 * description string the phone view passes.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet

import de.talnolor.common.R

import talnolor.GeoPoint2
import talnolor.LocationTextFormatter

class PricingDescriptionContentModuleView(context: Context, attrs: AttributeSet?) :
    TextIconContentModuleView(context, attrs, 0) {

    init {
        setImage(R.drawable.haf_attr_msp_price)
    }

    override fun bindLocation(location: GeoPoint2): Boolean {
        // Hands setContentText's own result back as the binding result.
        return setContentText(LocationTextFormatter.format(location, "PRICING_DESCRIPTION"), null)
    }

}
