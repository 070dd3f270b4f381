package de.talnolor.maps.flyout

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import de.talnolor.utils.ViewUtils
import talnolor.FlyoutRefresher
import talnolor.FlyoutViewer

/** What a flyout shows: the content of a provider. */
typealias FlyoutContentProvider = FlyoutProvider

/**
 * The map screen's flyout over the foot of the map ([container]): the head and actions of one
 * content provider at a time, collapsed, or hidden when the provider shows nothing. Its state
 * callbacks hear each new provider and, once it is laid out, its state with its height. While it
 * is open, a content that refreshes ([FlyoutContent]) is refreshed every [REFRESH_DELAY] ms (FlyoutRefresher).
 */
class Flyout(private val container: ViewGroup) {

    enum class State { CLOSED, COLLAPSED, DRAGGING }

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

    var state = State.CLOSED
        private set

    /** The screen the flyout belongs to. */
    var host: androidx.lifecycle.LifecycleOwner? = null

    /** The content shown, when it refreshes. */
    val content: FlyoutContent? get() = activeViewer as? FlyoutContent

    /** Runs the refreshes of the content. */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** The provider's body, while expanded. */
    private var body: View? = null

    fun addStateCallback(callback: StateCallback) {
        callbacks.add(callback)
    }

    /** Shows [provider] in place of the one shown (which hears it is hidden). */
    fun show(provider: FlyoutContentProvider) {
        activeViewer?.onVisibilityChanged(false, false)
        lastViewer = activeViewer
        container.removeAllViews()
        body = null
        val views = listOfNotNull(provider.headerView, provider.footerView)
        views.forEach(container::addView)
        activeViewer = provider.takeIf { views.isNotEmpty() }
        ViewUtils.setVisible(container, views.isNotEmpty())
        provider.onVisibilityChanged(views.isNotEmpty(), false)
        callbacks.forEach { it.onProviderChanged(this, provider) }
        val state = if (views.isEmpty()) State.CLOSED else State.COLLAPSED
        this.state = state
        handler.removeCallbacksAndMessages(null)
        if (content != null) handler.postDelayed(FlyoutRefresher(this), REFRESH_DELAY)
        container.post { callbacks.forEach { it.onStateChanged(this, state, if (state == State.CLOSED) 0 else container.height) } }
    }

    /** Shows the provider's body (createView) between its head and actions, or only those. */
    fun setExpanded(expanded: Boolean) {
        val provider = activeViewer ?: return
        body?.let(container::removeView)
        body = if (expanded && provider.isExpandable) provider.createView(container)?.also { container.addView(it, if (provider.headerView != null) 1 else 0) } else null
    }

    companion object {
        /** The flags of a flyout shown as it is: none. */
        const val STATIC_FLAGS = 0

        /** How often an open flyout's content is refreshed, in ms. */
        const val REFRESH_DELAY = 30_000L
    }
}
