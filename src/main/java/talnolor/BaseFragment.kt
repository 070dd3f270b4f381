package talnolor

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.utils.ViewUtils

/**
 * A screen with options-menu actions, lifecycle handlers and a tracking request
 * ([createRequest]); views are bound to LiveData for the view's lifetime.
 */
open class BaseFragment : TalnolorFragment() {

    private val menuActions = ArrayList<SimpleMenuAction>()

    /** The screen sets its title itself. */
    var managesOwnTitle: Boolean
        get() = hasCustomTitle
        set(value) { hasCustomTitle = value }

    /** Sets the title the activity shows for this screen. */
    @JvmName("setTitleText")
    fun setTitle(text: String?) { title = text }

    /** What the screen reports to tracking; none by default. */
    open fun createRequest(): TrmRequest? = null

    /** [handler] follows this screen's lifecycle. */
    fun registerHandler(handler: LifecycleObserver) = lifecycle.addObserver(handler)

    /** Adds an entry to the activity's options menu while this screen's view is shown. */
    fun addSimpleMenuAction(title: Int, icon: Int, order: Int, action: Runnable): SimpleMenuAction =
        SimpleMenuAction(title, icon, order, action).also { menuActions.add(it) }

    /** Adds [action] to the activity's options menu while this screen's view is shown. */
    fun addMenuAction(action: SimpleMenuAction) { menuActions.add(action) }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (menuActions.isNotEmpty()) requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                for (action in menuActions) if (action.visible) {
                    menu.add(Menu.NONE, action.title, action.order, action.title).setIcon(action.icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                }
            }

            override fun onMenuItemSelected(item: MenuItem): Boolean =
                menuActions.firstOrNull { it.title == item.itemId }?.action?.run() != null
        }, viewLifecycleOwner)
    }

    /** Shows [view] while [visibility] is true. */
    fun bindVisibility(view: View?, visibility: LiveData<Boolean>) =
        visibility.observe(viewLifecycleOwner) { ViewUtils.setVisible(view, it == true) }
}
