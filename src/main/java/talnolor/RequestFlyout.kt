/*
 * Android views for a map planner's request, drawn from a shared HeaderViewModel.
 * RequestHeaderView copies the view model's start, destination and notice into text views and a
 * search button, and observes those LiveData values only while attached. RequestHeaderFrame holds
 * that header for RequestFlyout, which adds a close button and hands the header's search button
 * out as its main button. SimplifiedFlyout shows the location selected on the map; its two buttons
 * pass that location to RequestActions.use, clear the selection and switch to the request flyout.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.maps.flyout.FlyoutContent
import de.talnolor.utils.ViewUtils

/** A map planner's request header: start, destination, the notice of what to pick next and the search button. */
@SuppressLint("ViewConstructor")
class RequestHeaderView(context: Context, private val viewModel: HeaderViewModel) : LinearLayout(context) {
    private val start = TextView(context).apply { id = R.id.view_map_request_start }
    private val target = TextView(context).apply { id = R.id.view_map_request_target }
    private val notice = TextView(context).apply { id = R.id.view_map_request_notice }
    private val noticeLink = TextView(context).apply { id = R.id.view_map_request_notice_link }
    val searchButton = Button(context).apply { id = R.id.button_map_request_search; setText(R.string.haf_search) }
    /**
     * One observer serves all three LiveData values, so any change redraws the whole header
     * through bind.
     */
    private val observer = Observer<Any?> { bind() }

    init {
        orientation = VERTICAL
        listOf(start, target, notice, noticeLink, searchButton).forEach(::addView)
        // Draws once at construction, so the hints show before the view is attached and observing.
        bind()
    }

    /** The search button starts the search of [actions]; the notice's link asks for the current position. */
    fun setActions(actions: RequestActions) {
        searchButton.setOnClickListener { actions.search() }
        noticeLink.setOnClickListener { actions.requestCurrentPosition() }
    }

    /**
     * Sets every child from the view model's current values, so repeated calls from the observer
     * or refresh just redraw.
     */
    fun bind() {
        start.text = viewModel.start.value?.name ?: context.getString(R.string.haf_hint_start)
        target.text = viewModel.target.value?.name ?: context.getString(R.string.haf_hint_target)
        val shown = viewModel.notice.value
        ViewUtils.setVisible(notice, shown != null)
        ViewUtils.setVisible(noticeLink, shown?.linkRes != null)
        shown?.linkRes?.let(noticeLink::setText)
        shown?.let {
            notice.setText(it.messageRes)
            // In compact mode 0 is passed, which clears the left drawable and leaves only the
            // message.
            notice.setCompoundDrawablesWithIntrinsicBounds(if (viewModel.compact) 0 else it.drawableRes, 0, 0, 0)
        }
        // Enabled only with both locations set, the same condition RequestActions.search needs
        // before it does anything.
        searchButton.isEnabled = viewModel.start.value != null && viewModel.target.value != null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever ignores lifecycles, so the observers are removed again in
        // onDetachedFromWindow.
        listOf(viewModel.start, viewModel.target, viewModel.notice).forEach { it.observeForever(observer) }
    }

    override fun onDetachedFromWindow() {
        listOf(viewModel.start, viewModel.target, viewModel.notice).forEach { it.removeObserver(observer) }
        super.onDetachedFromWindow()
    }
}

/** The frame of the request flyout's head; [value] is the header in it. */
@SuppressLint("ViewConstructor")
class RequestHeaderFrame(context: Context, header: RequestHeaderView) : FrameLayout(context) {
    init {
        addView(header)
    }

    /**
     * Null when the first child is not a header, which is why callers use safe calls.
     */
    val value: RequestHeaderView? get() = getChildAt(0) as? RequestHeaderView
}

/**
 * A map planner's request flyout: the request header (start and destination picked on the map)
 * and a close button ([closeListener]); once shown, [stopCallback] runs.
 */
class RequestFlyout(context: Context, headerViewModel: HeaderViewModel) : FlyoutContent(context as LocationRequest2) {
    var requestActions: RequestActions? = null
    var closeListener: View.OnClickListener? = null
    var stopCallback: Runnable? = null

    override val headerView = RequestHeaderFrame(context, RequestHeaderView(context, headerViewModel))

    override val footerView: View = Button(context).apply {
        id = R.id.button_map_request_close
        setText(R.string.haf_cancel)
        // closeListener is read at click time, so a listener assigned after construction still
        // applies.
        setOnClickListener { closeListener?.onClick(it) }
    }

    /**
     * The flyout's main button is the header's search button.
     */
    override val mainButtonView: View? get() = headerView.value?.searchButton

    override val isExpandable: Boolean get() = false

    override fun onVisibilityChanged(visible: Boolean, animate: Boolean) {
        // stopCallback runs each time the flyout is shown, never when it is hidden.
        if (visible) stopCallback?.run()
    }

    override fun refresh() {
        headerView.value?.bind()
    }

    /**
     * Null: this flyout is made only of its header and footer.
     */
    override fun createView(parent: ViewGroup): View? = null

    override fun getDetailFragment(): Fragment? = null
}

/** A map planner's flyout of the location selected on the map: its name and its use as start or destination, which opens the request flyout. */
class SimplifiedFlyout(private val fragment: MapPlannerFragment) : FlyoutContent(fragment.requireActivity() as LocationRequest2) {
    private val name = TextView(fragment.requireContext())

    /**
     * Makes a listener for one button; start picks whether the selection becomes the start or the
     * destination.
     */
    private fun useAs(start: Boolean) = View.OnClickListener {
        // Without a selection the tap does nothing.
        val location = fragment.mapViewModel.selection.value ?: return@OnClickListener
        // The location goes to the request first; if it completes start and destination, use() may
        // start the search at once, before the flyout switches.
        fragment.requestActions.use(location, start)
        fragment.mapViewModel.select(null)
        fragment.mapViewModel.showFlyout(FlyoutTarget.Request)
    }

    override val headerView: View = name

    override val footerView: View = LinearLayout(fragment.requireContext()).apply {
        addView(Button(context).apply { id = R.id.button_map_flyout_mobilitymap_as_start; setText(R.string.haf_hint_start); setOnClickListener(useAs(true)) })
        addView(Button(context).apply { id = R.id.button_map_flyout_mobilitymap_as_destination; setText(R.string.haf_hint_target); setOnClickListener(useAs(false)) })
    }

    override val isExpandable: Boolean get() = false

    override fun onVisibilityChanged(visible: Boolean, animate: Boolean) {
        // Refreshes on each show so the name matches the current selection.
        if (visible) refresh()
    }

    override fun refresh() {
        // A null selection leaves the name empty.
        name.text = fragment.mapViewModel.selection.value?.name
    }

    override fun createView(parent: ViewGroup): View? = null

    override fun getDetailFragment(): Fragment? = null
}
