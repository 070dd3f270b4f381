/*
 * Built through create, the dialog carries a logged request's method, request text and response
 * text in its arguments, so they come back when the fragment is recreated. The view is a header
 * text above a tab strip and a two-page pager: page 0 shows the request and page 1 the response,
 * each as selectable text inside a scroll view. The mediator links the tabs to the pages, and
 * onViewCreated then writes the method into the header.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.android.R
import de.talnolor.utils.logger.RequestLogEntry

/** A logged HCI request in a dialog: its method, and a request and a response tab (titles by LogTabConfigurator). */
class LogRequestDetailsFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = requireArguments()
        val tabs = TabLayout(context)
        val pager = ViewPager2(context).apply { layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        // The order sets the pages, with request at position 0 and response at 1; orEmpty turns a
        // missing text into an empty page rather than null.
        val texts = listOf(args.getString(ARG_REQUEST).orEmpty(), args.getString(ARG_RESPONSE).orEmpty())
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = texts.size

            // Each page is a ScrollView with exactly one TextView child, and onBindViewHolder
            // depends on that layout when it casts child 0.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ScrollView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                addView(TextView(parent.context).apply { setTextIsSelectable(true) })
            }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                ((holder.itemView as ScrollView).getChildAt(0) as TextView).text = texts[position]
            }
        }
        // The mediator is attached only after the adapter is set, because it needs the adapter to
        // create a tab for each page.
        TabLayoutMediator(tabs, pager, LogTabConfigurator()).attach()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // This fixed id marks the header, and onViewCreated fills it with the method.
            addView(TextView(context).apply { id = R.id.text_log_request_httpmethod })
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(tabs)
                addView(pager)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (ViewLookup(0, this).invoke() as TextView).text = requireArguments().getString(ARG_METHOD)
    }

    companion object {
        private const val ARG_METHOD = "method"
        private const val ARG_REQUEST = "request"
        private const val ARG_RESPONSE = "response"

        fun create(entry: RequestLogEntry) = LogRequestDetailsFragment().apply {
            arguments = bundleOf(ARG_METHOD to entry.method, ARG_REQUEST to entry.request, ARG_RESPONSE to entry.response)
        }
    }
}
