package de.talnolor.app.menu.factory

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.app.menu.NavigationAction
import talnolor.BackstackEntry
import talnolor.DrawerLayoutHolder
import talnolor.NavigationActivity

/**
 * The drawer menu of a NavigationActivity: a list of its actions' titles; a tap closes the drawer
 * and shows the action's stack, unless it is the current one (setting it again would remove it).
 */
open class NavigationMenuProvider(private val actions: List<NavigationAction>) {

    private var menu: ListView? = null

    fun getNavigationMenu(context: Context, drawer: DrawerLayoutHolder): View = ListView(context).apply {
        setBackgroundColor(Color.WHITE)
        choiceMode = ListView.CHOICE_MODE_SINGLE
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_activated_1, actions.map { context.getString(it.title) })
        setOnItemClickListener { _, _, position, _ ->
            drawer.closeDrawer()
            onActionSelected(context, actions[position])
        }
        menu = this
    }

    /** Marks the entry of [tag] as the current one; a tag that the menu lacks marks none. */
    fun markTag(tag: String?) {
        val menu = menu ?: return
        val position = actions.indexOfFirst { it.tag == tag }
        if (position >= 0) menu.setItemChecked(position, true) else menu.clearChoices()
    }

    protected open fun onActionSelected(context: Context, action: NavigationAction) {
        val navigation = (context as NavigationActivity).screenNavigation()
        if (action is BackstackEntry && action != navigation.getCurrentStack()) navigation.setStack(action)
    }

    /** The Material drawer width: the screen width less 56dp, at most 320dp. */
    fun getDrawerWidth(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return minOf(metrics.widthPixels - (56 * metrics.density).toInt(), (320 * metrics.density).toInt())
    }
}
