package talnolor

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout

/** One tab of a tabbed screen: its tag, title, icon (0 for none) and screen. */
class TabItem(val tag: String, @StringRes val title: Int, @DrawableRes val icon: Int, val fragment: Fragment) {
    constructor(tag: String, @StringRes title: Int, fragment: Fragment) : this(tag, title, 0, fragment)
}

/**
 * The tabs of a screen: the tab strip (view id tabs) lists the tabs' titles, and the selected
 * tab's screen is shown in the container. The first tab is selected at the start.
 */
class TicketPagerAdapter(private val host: Fragment) {

    /** [animate] fades between the tabs' screens. */
    fun setupTabs(view: View, @IdRes containerId: Int, tabs: List<TabItem>, animate: Boolean) {
        val strip = view.requireViewById<TabLayout>(de.talnolor.android.R.id.tabs)
        fun show(tab: TabItem) {
            host.childFragmentManager.beginTransaction().apply { if (animate) setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out) }
                .replace(containerId, tab.fragment, tab.tag).commit()
        }
        tabs.forEach { tab -> strip.addTab(strip.newTab().setText(tab.title).setTag(tab.tag).apply { if (tab.icon != 0) setIcon(tab.icon) }) }
        host.childFragmentManager.findFragmentById(containerId)?.tag?.let { shown -> tabs.indexOfFirst { it.tag == shown }.takeIf { it >= 0 }?.let { strip.getTabAt(it)?.select() } }
        strip.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(selected: TabLayout.Tab) = show(tabs[selected.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (host.childFragmentManager.findFragmentById(containerId) == null) show(tabs.first())
    }
}
