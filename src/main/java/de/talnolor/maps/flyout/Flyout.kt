package de.talnolor.maps.flyout

import android.view.ViewGroup
import de.talnolor.utils.ViewUtils
import talnolor.FlyoutViewer

/** What a flyout shows: the content of a provider. */
typealias FlyoutContentProvider = FlyoutProvider

/**
 * The map screen's flyout over the foot of the map ([container]): the head and actions of one
 * content provider at a time, collapsed, or hidden when the provider shows nothing. Its state
 * callbacks hear each new provider and, once it is laid out, its state with its height.
 */
class Flyout(private val container: ViewGroup) {

    enum class State { HIDDEN, COLLAPSED, DRAGGING }

    abstract class StateCallback {
        open fun onProviderChanged(flyout: Flyout, provider: FlyoutContentProvider) {}

        /** The flyout is in [state], covering [i] pixels of the map's foot. */
        open fun onStateChanged(flyout: Flyout, state: State, i: Int) {}
    }

    /** The provider shown; null while hidden. */
    var activeViewer: FlyoutViewer? = null
        private set

    /** The provider shown before. */
    var lastViewer: FlyoutViewer? = null
        private set

    private val callbacks = ArrayList<StateCallback>()

    fun addStateCallback(callback: StateCallback) {
        callbacks.add(callback)
    }

    /** Shows [provider] in place of the one shown (which hears it is hidden). */
    fun show(provider: FlyoutContentProvider) {
        activeViewer?.onVisibilityChanged(false, false)
        lastViewer = activeViewer
        container.removeAllViews()
        val views = listOfNotNull(provider.headerView, provider.footerView)
        views.forEach(container::addView)
        activeViewer = provider.takeIf { views.isNotEmpty() }
        ViewUtils.setVisible(container, views.isNotEmpty())
        provider.onVisibilityChanged(views.isNotEmpty(), false)
        callbacks.forEach { it.onProviderChanged(this, provider) }
        val state = if (views.isEmpty()) State.HIDDEN else State.COLLAPSED
        container.post { callbacks.forEach { it.onStateChanged(this, state, if (state == State.HIDDEN) 0 else container.height) } }
    }
}
