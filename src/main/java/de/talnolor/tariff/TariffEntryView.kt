package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import de.talnolor.android.R
import talnolor.TariffEntryInflater

/** A fare of a tariff list as a view: the layout of [getLayoutId], inflated into it. */
open class TariffEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = defaultStyle) :
    FrameLayout(context, attrs, defStyle) {

    init {
        addView(TariffEntryInflater(context, this).invoke() as View)
    }

    open fun getLayoutId(): Int = R.layout.haf_view_tariff_entry

    companion object {
        @JvmField
        val defaultStyle = 0
    }
}

/** A fare that the app books in its web view: its entry shows the booked ticket's id. */
class WebviewTariffEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TariffEntryView(context, attrs) {

    override fun getLayoutId(): Int = R.layout.haf_view_tariff_entry_webview

    companion object {
        @JvmField
        val STATIC_FLAGS = 0
    }
}
