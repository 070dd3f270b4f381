package de.talnolor.tariff.tariffsearch

import android.view.View
import talnolor.TariffSearchFragment

/** The search button of the tariff search: a search started by the user ([kind] 1). */
class ClickHandler(private val fragment: TariffSearchFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.startSearch(kind == 0)
}
