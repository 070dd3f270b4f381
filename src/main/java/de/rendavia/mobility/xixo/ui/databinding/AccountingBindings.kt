/*
 * Binds two layouts: the accounting screen, whose six views are fields looked up in the class
 * body, and its journey tab, whose two views are looked up in bind and passed to the constructor.
 */
package de.rendavia.mobility.xixo.ui.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import de.rendavia.mobility.xixo.ui.R
import eos.uptrade.ui_components.EosUiMessageBox
import eos.uptrade.ui_components.EosUiSumBigView

// The view bindings of the accounting screen and its journey tab (checkin-4).

/** View binding of layout eos_mob_xixo__fragment_accounting. */
class EosMobXixoFragmentAccountingBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    /**
     * These initialisers run in declaration order while the constructor runs, so a missing id
     * throws while the binding is built, and every field is set once the object exists.
     */
    val crossBorderMessageBox: EosUiMessageBox = rootView.requireViewById(R.id.crossBorderMessageBox)
    val accountingLayout: View = rootView.requireViewById(R.id.accountingLayout)
    val accountingLoadingCircle: View = rootView.requireViewById(R.id.accountingLoadingCircle)
    val sumBigView: EosUiSumBigView = rootView.requireViewById(R.id.sumBigView)
    val tabLayout: TabLayout = rootView.requireViewById(R.id.tabLayout)
    val viewPager2: ViewPager2 = rootView.requireViewById(R.id.viewPager2)

    companion object {
        fun bind(view: View) = EosMobXixoFragmentAccountingBinding(view)
    }
}

/** View binding of layout eos_mob_xixo__fragment_accounting_journey. */
class EosMobXixoFragmentAccountingJourneyBinding(private val rootView: View, val accountingJourneyMap: View, val accountingJourneyRecycler: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun bind(view: View) = EosMobXixoFragmentAccountingJourneyBinding(view, view.requireViewById(R.id.accountingJourneyMap), view.requireViewById(R.id.accountingJourneyRecycler))
    }
}

