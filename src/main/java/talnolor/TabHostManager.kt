package talnolor

import android.annotation.SuppressLint
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager

/**
 * The tabs of a screen in a ViewPager (its tab strip is a TabLayout inside the pager): one page
 * per [TabItem], the pages being child fragments of [host].
 */
class TabHostManager(private val host: Fragment) {

    /** Keeps all pages alive instead of the neighbours of the shown one only. */
    var persistentTabs = false

    /** Whether the pages follow a swipe. */
    var swipeEnabled = true

    var viewPager: ViewPager? = null
        private set

    private var tabs: List<TabItem> = emptyList()

    @SuppressLint("ClickableViewAccessibility")
    @Suppress("DEPRECATION")
    fun setup(root: View, @IdRes pagerId: Int, items: List<TabItem>, @Suppress("UNUSED_PARAMETER") animate: Boolean) {
        tabs = items
        viewPager = root.requireViewById<ViewPager>(pagerId).apply {
            if (persistentTabs) offscreenPageLimit = maxOf(1, items.size - 1)
            adapter = object : FragmentPagerAdapter(host.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = items.size
                override fun getItem(position: Int) = items[position].fragment
                override fun getPageTitle(position: Int) = host.getString(items[position].title)
            }
            setOnTouchListener { _, _ -> !swipeEnabled }
        }
    }

    /** [listener] gets each tab selected while [owner] lives. */
    fun addOnTabSelectedListener(owner: LifecycleOwner, listener: (TabItem) -> Unit) {
        val pager = viewPager ?: return
        val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = listener(tabs[position])
        }
        pager.addOnPageChangeListener(pageListener)
        owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = pager.removeOnPageChangeListener(pageListener)
        })
    }
}
