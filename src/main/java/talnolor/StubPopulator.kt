/*
 * A single function object whose behaviour is chosen by index. With 0, it receives an inflated
 * stub view and wires up the back button, close action, bottom offset and overlay depth of a map
 * screen. With any other index, it receives a nullable flag and switches a selection list screen's
 * selection mode. In each branch, owner is cast to the screen type that branch expects, so an
 * index paired with the other screen type fails with a ClassCastException.
 */
package talnolor

import android.view.View
import android.widget.Button
import de.talnolor.android.R
import de.talnolor.utils.Dimension

class StubPopulator(owner: ScreenFragment, index: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                val view = p1 as View
                val button = view.findViewById<Button>(R.id.button_back)
                val screen = owner as MapScreen
                val arguments = screen.arguments
                // The button text comes from the argument stored under backButtonTextKey. If that
                // is missing, or there are no arguments at all, it falls back to the OK text in
                // confirm mode and the back text otherwise.
                val backText = if (arguments != null) {
                    arguments.getString(screen.mapParams.backButtonTextKey)
                        ?: screen.requireContext().getString(if (screen.isConfirmMode()) R.string.haf_ok else R.string.haf_back)
                } else {
                    screen.requireContext().getString(if (screen.isConfirmMode()) R.string.haf_ok else R.string.haf_back)
                }
                button.text = backText
                button.setOnClickListener(BackButtonClickListener(screen))
                screen.addCloseAction(MapCloseCallback(screen))
                // The height can be read right away only if the view is laid out and has no layout
                // pending; otherwise it is read later by the layout listener.
                if (view.isLaidOut && !view.isLayoutRequested) {
                    screen.mapViewModel().setBottomOffset(Dimension.FromPx(view.height))
                } else {
                    view.addOnLayoutChangeListener(MapScreen.StubLayoutListener(screen, view))
                }
                // Places the overlay at the stub's elevation. Nothing happens when overlayView is
                // null.
                screen.overlayView?.translationZ = view.elevation
                return Unit
            }

            else -> {
                // A null argument counts as false.
                val enabled = (p1 as Boolean?) ?: false
                val screen = owner as SelectionListScreen
                screen.selectionMode = enabled
                val adapter = screen.adapter
                val selectionMode = screen.selectionMode
                val callback = SelectionChangeCallback(screen)
                // The adapter is rewired and its items resubmitted only when the mode actually
                // changes. The header visibility, the refresh and updateViews run on every call.
                if (adapter.selectionMode != selectionMode) {
                    adapter.selectionMode = selectionMode
                    adapter.selectionListener = callback
                    adapter.submitItems(adapter.items)
                }
                VisibilityHelper.setVisible(adapter.header.selectAllView, selectionMode)
                adapter.refresh()
                screen.updateViews()
                return Unit
            }
        }
    }

    private val index: Int

    private val owner: ScreenFragment

    init {
        this.index = index
        this.owner = owner
    }
}
