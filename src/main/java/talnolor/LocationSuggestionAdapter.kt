/*
 * Displays location search content in one flat list of positions: notices first, then history
 * items, then suggestions. When showError is set and headerText is non-null, the list collapses to
 * a single error row. Callers fill the public lists and fields directly, and getItemCount,
 * getItemViewType and onBindViewHolder all derive the section from the same offsets. History and
 * suggestion rows share one LocationView holder, and each row gets its own view model and click
 * listener wrapping the holder.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.notice.NoticeView
import de.talnolor.ui.view.LocationView
import java.util.WeakHashMap
import java.util.regex.Pattern

/**
 * Adapter visualizing suggestions for manual search input.
 *
 * Suggestions are arranged vertically in the following order:
 *
 *  1. Error Header
 *  1. Notices
 *  1. History locations
 *  1. Suggestions for manual input
 */
class LocationSuggestionAdapter(
    /**
     * The current context
     */
    val context: Context,
    /**
     * The input parameters for the selection screen
     */
    val searchParams: SearchOptions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    
    /**
     * While this is null, getItemCount reports zero rows, even if notices or history items are
     * present.
     */
    var suggestions: SuggestionList? = null
    val historyItems: MutableList<HistoryItem> = mutableListOf<HistoryItem>()
    val noticeItems: MutableList<NoticeItem> = mutableListOf<NoticeItem>()
    var headerText: CharSequence? = null
    var showError = true
    var requestFilter: UsageLocation? = null
    var searchQuery: String? = null
    var selectionListener: LocationSearch.LocationSelectionListener? = null
    /**
     * Remembers each notice's original click listener so that repeated binds do not wrap one
     * NoticeClickListener inside another. Weak keys let removed notices be collected.
     */
    private val noticeBaseListeners = WeakHashMap<NoticeItem, Any?>()
    
    /**
     * Stores current unless it is already a NoticeClickListener and an entry exists, then returns
     * the stored value. The first bind therefore keeps the notice's own listener, and later binds,
     * which see the wrapper, get that original back.
     */
    private fun <T> baseNoticeListener(item: NoticeItem, current: T): T {
        if (current !is NoticeClickListener || !noticeBaseListeners.containsKey(item)) {
            noticeBaseListeners[item] = current
        }
        @Suppress("UNCHECKED_CAST")
        return noticeBaseListeners[item] as T
    }
    
    init {
        Pattern.compile("(\\w*)")
    }
    
    /**
     * Marks only the first notice as the first one.
     */
    fun updateNoticeFirstFlags() {
        // Example: with three notices, index 0 gets isFirst true and indices 1 and 2 get false.
        for (i in noticeItems.indices) {
            noticeItems.get(i).isFirst = i == 0
        }
    }
    
    /**
     * Example: 2 notices, 3 history items and 4 suggestions give 9 rows. An active error gives
     * exactly 1.
     */
    override fun getItemCount(): Int {
        if (showError && headerText != null) {
            return 1
        }
        val s = suggestions ?: return 0
        var itemCount = noticeItems.size
        itemCount += historyItems.size
        itemCount += s.size()
        return itemCount
    }
    
    override fun getItemId(position: Int): Long {
        // The error row has no stable id.
        return if (getItemViewType(position) == VIEWTYPE_ERROR) {
            RecyclerView.NO_ID
        } else suggestions!!.get(position).location.config.hashCode().toLong()
    }
    
    override fun getItemViewType(position: Int): Int {
        if (showError && headerText != null) {
            // Header is only a placeholder to show the error
            return VIEWTYPE_ERROR
        }
        // Example: with 2 notices and 3 history items, positions 0–1 are notices, 2–4 are history
        // and 5 onward are suggestions.
        if (position < noticeItems.size) {
            return VIEWTYPE_NOTICE
        }
        if (position < noticeItems.size + historyItems.size) {
            return VIEWTYPE_HISTORY
        }
        return VIEWTYPE_LOCATION
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LocationViewHolder) {
            // Example: with 2 notices and 3 history items, position 3 gives history index 1.
            // Position 6 gives 4, which after subtracting history becomes suggestion index 1.
            var locationPosition = position - noticeItems.size
            if (locationPosition < historyItems.size) {
                // History item
                val vh: LocationViewHolder = holder as LocationViewHolder
                val locationViewModel: HistoryViewModel =
                    HistoryViewModel(context, historyItems.get(locationPosition))
                vh.locationView.setViewModel(locationViewModel)
                ViewHelper.prepare(vh.locationView)
                vh.locationView.setOnClickListener(
                    HistoryClickListener(
                        vh,
                        locationViewModel
                    )
                )
            } else {
                locationPosition -= historyItems.size
                // Suggestion item
                val vh: LocationViewHolder = holder as LocationViewHolder
                val suggestion =
                    if (locationPosition < suggestions!!.size()) suggestions!!.get(locationPosition) else null
                // A location holder whose index falls past the suggestions means the lists and the
                // counts the adapter reported have diverged.
                if (suggestion == null) {
                    throw RuntimeException(
                        "Illegal adapter contents! Received LocationViewHolder, but did not find suggestion."
                    )
                }
                val locationViewModel: StationSuggestions =
                    StationSuggestions(context, suggestion.location, searchParams.mode, null)
                locationViewModel.searchString = searchQuery
                locationViewModel.suggestion.value = suggestion
                locationViewModel.updateRequestFilter(requestFilter)
                // A dark divider marks the last grouped suggestion before an ungrouped one.
                // Example: with grouped flags true, true, false, index 1 gets the dark divider and
                // index 0 does not.
                val addIndentSeparator = (suggestion.isGrouped
                        && locationPosition < suggestions!!.size() - 1
                        && !suggestions!!.get(locationPosition + 1).isGrouped)
                locationViewModel.dividerColor =
                    if (addIndentSeparator) R.color.haf_divider_dark else R.color.haf_divider
                vh.locationView.setViewModel(locationViewModel)
                ViewHelper.prepare(vh.locationView)
                vh.locationView.setOnClickListener(
                    SuggestionClickListener(
                        vh,
                        locationViewModel,
                        locationPosition
                    )
                )
            }
        } else if (holder is ErrorViewHolder) {
            holder.errorText.setText(headerText)
        } else if (holder is NoticeViewHolder && position < noticeItems.size) {
            // Each bind builds a new NoticeClickListener around the original listener kept by
            // baseNoticeListener, so the holder inside the wrapper is always the current one.
            val item = noticeItems.get(position)
            val noticeModel = item
            val viewModel = item
            // wraps the notice's own click listener together with the current holder
            noticeModel.clickListener =
                NoticeClickListener(holder, baseNoticeListener(noticeModel, noticeModel.clickListener), viewModel)
            holder.noticeView.setNotice(viewModel)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            // History and suggestion rows share one layout and holder type. onBindViewHolder tells
            // them apart by position.
            VIEWTYPE_HISTORY, VIEWTYPE_LOCATION -> {
                val locationView: LocationView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.haf_view_location, parent, false) as LocationView
                return LocationViewHolder(locationView)
            }
            
            VIEWTYPE_ERROR -> {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                val errorV: View = inflater.inflate(
                    R.layout.haf_view_locationsearch_error,
                    parent, false
                )
                errorV.setTag("errorview")
                return ErrorViewHolder(errorV)
            }
            
            VIEWTYPE_NOTICE -> {
                // The notice view is created in code rather than inflated, so it carries no layout
                // parameters from the parent.
                val noticeView: NoticeView = NoticeView(context)
                return NoticeViewHolder(noticeView)
            }
            
            else ->                 // We cannot handle this type.
                throw IllegalArgumentException("Unsupported viewType $viewType")
        }
    }
    
    /**
     * Looks up the message TextView once per holder, so binding only has to set the text.
     */
    class ErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val errorText: TextView
        
        init {
            errorText = itemView.findViewById<TextView>(R.id.text_error_message)
        }
    }
    
    inner class LocationViewHolder(val locationView: LocationView) :
        RecyclerView.ViewHolder(locationView)
    
    inner class NoticeViewHolder(val noticeView: NoticeView) :
        RecyclerView.ViewHolder(noticeView)
    
    
    companion object {
        /**
         * Constant identifying the type of a list item as error header.
         */
        private const val VIEWTYPE_ERROR = 2
        
        /**
         * Constant identifying the type of a list item as history location.
         */
        private const val VIEWTYPE_HISTORY = 4
        
        /**
         * Constant identifying the type of a list item as suggestion for manual input.
         */
        private const val VIEWTYPE_LOCATION = 1
        
        /**
         * Constant identifying the type of a list item as notice.
         */
        private const val VIEWTYPE_NOTICE = 3
    }
}
