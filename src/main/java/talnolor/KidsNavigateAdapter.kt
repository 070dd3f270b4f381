/*
 * Supplies a RecyclerView with pages, each a MagicalTransitionLayout that holds two alternative
 * layouts. onBindViewHolder fetches the item through getItem, which first sets the item's button
 * flags from its position. bindCard then fills both layouts with texts, icons, nested adapters and
 * click listeners, and it starts observing the item's title and subtitle data. Observers are tied
 * to the weakly held lifecycle owner and are recorded per view, so rebinding a recycled view
 * detaches the earlier ones first.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.MagicalTransitionLayout
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.utils.ViewUtils
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Held weakly; when it is cleared, bindCard attaches no observers and leaves the stop list without
 * an adapter.
 */
class KidsNavigateAdapter(val lifecycleOwnerRef: WeakReference<LifecycleOwner>) :
    RecyclerView.Adapter<KidsNavigateAdapter.ViewHolder>() {

    var items = emptyList<ListItemBase>()

    interface Listener {
        fun onPreviousClicked()
        fun onNextClicked()
        fun onFinishClicked()
        fun onItemClicked(card: ListItemBase)
    }

    var listener: Listener? = null

    /**
     * Maps each bound view to the lambdas that detach the observers bindCard attached to it; weak
     * keys drop an entry once its view is garbage collected.
     */
    private val observerRemovers = WeakHashMap<View, MutableList<() -> Unit>>()

    override fun getItemCount(): Int = items.size

    class ViewHolder(val layout: MagicalTransitionLayout) : RecyclerView.ViewHolder(layout)

    /**
     * Fills one of a page's two layouts. Each lookup is null-safe, so a layout that lacks a view
     * id simply skips that part. The callback goes to the observer binders.
     */
    fun bindCard(view: View, item: ListItemBase, callback: () -> Unit) {
        view.findViewById<TextView>(R.id.kids_navigate_instruction)?.apply {
            ViewUtils.setTextAndVisible(this, item.title, item.title != null)
        }

        view.findViewById<TextView>(R.id.kids_navigate_station_name)?.apply {
            ViewUtils.setTextAndVisible(this, item.subtitle, item.subtitle != null)
        }

        view.findViewById<TextView>(R.id.kids_navigate_additional_station_info)?.apply {
            ViewUtils.setTextAndVisible(this, item.summary, item.summary != null)
        }

        view.findViewById<ImageView>(R.id.kids_navigate_header_icon)?.apply {
            setImageDrawable(item.icon)
            ViewUtils.setVisible(this, item.icon != null)
        }

        view.findViewById<ProductSignetView>(R.id.kids_navigation_header_signet)
            ?.setProductAndVisibility(item.badge)

        view.findViewById<View>(R.id.kids_navigate_stops_container)?.apply {
            tag = item.badgeText
        }

        // A recycled view stops following the item it showed before.
        observerRemovers.remove(view)?.forEach { it() }
        /**
         * The new list is stored before any observer is added, so the next bind of this view
         * removes exactly the observers created here.
         */
        val removers = mutableListOf<() -> Unit>()
        observerRemovers[view] = removers

        lifecycleOwnerRef.get()?.let { lifecycleOwner ->
            val titleObserver = FunctionalObserver(KidsNavigateBinder(view, item, callback))
            item.titleData.observe(lifecycleOwner, titleObserver)
            removers += { item.titleData.removeObserver(titleObserver) }
        }

        lifecycleOwnerRef.get()?.let { lifecycleOwner ->
            val subtitleObserver = FunctionalObserver(WalkInstructionsBinder(view, item, callback))
            item.subtitleData
                .observe(lifecycleOwner, subtitleObserver)
            removers += { item.subtitleData.removeObserver(subtitleObserver) }
        }
        view.findViewById<TextView>(R.id.kids_navigate_duration)?.apply {
            ViewUtils.setTextAndVisible(this, item.tag, item.tag != null)
        }

        view.findViewById<View>(R.id.kids_navigate_alternatives_container)?.apply {
            ViewUtils.setVisible(this, item.getHasText(), 4)
            tag = item.badgeText
        }

        view.findViewById<View>(R.id.kids_navigate_alternatives_text)?.apply {
            ViewUtils.setVisible(this, item.getHasText(), 4)
            setOnClickListener(AlternativesClickListener(this@KidsNavigateAdapter, item))
        }

        view.findViewById<TextView>(R.id.signet_text)?.apply {
            ViewUtils.setTextAndVisible(
                this,
                item.spannableText,
                item.getHasText()
            )
            setOnClickListener(SignetClickListener(this@KidsNavigateAdapter, item))
        }

        view.findViewById<TextView>(R.id.kids_navigate_additional_infos)?.apply {
            ViewUtils.setTextAndVisibility(this, item.label)
        }

        view.findViewById<RecyclerView>(R.id.kids_navigate_stop_list)?.apply {
            // Becomes null when the lifecycle owner is gone, which drops any adapter set by an
            // earlier bind.
            adapter = lifecycleOwnerRef.get()?.let { lifecycleOwner ->
                item.createAdapter(view.context, lifecycleOwner)
            }
        }

        view.findViewById<CustomListView>(R.id.navigate_rt_gis_message_list)?.apply {
            adapter = item.helper
            onItemClickListener = GisMessageClickListener(context)
        }

        /**
         * getItem derives these buttons' flags from position: expanded marks every card but the
         * first, loading every card but the last, and dismissed only the last card when the
         * setting is on.
         */
        view.findViewById<View>(R.id.kids_navigate_button_left)?.apply {
            setOnClickListener(PreviousClickListener(this@KidsNavigateAdapter))
            ViewUtils.setVisible(this, item.expanded, 4)
        }

        view.findViewById<View>(R.id.kids_navigate_button_right)?.apply {
            setOnClickListener(NextClickListener(this@KidsNavigateAdapter))
            ViewUtils.setVisible(this, item.loading, 4)
        }

        view.findViewById<View>(R.id.kids_navigate_button_finish)?.apply {
            setOnClickListener(FinishClickListener(this@KidsNavigateAdapter))
            ViewUtils.setVisible(this, item.dismissed)
        }

    }

    /**
     * Returns null for an out-of-range position; otherwise it sets the flags before returning.
     * With 3 items, position 0 gets expanded false and loading true. Position 2 gets expanded
     * true, loading false and dismissed set from KIDS_NAVIGATION_SHOW_FINISH_BUTTON (false when
     * unset).
     */
    fun getItem(position: Int) = items.getOrNull(position)?.apply {
        expanded = position != 0
        loading = position < items.size - 1
        dismissed = position == items.size - 1 && AppSettings.instance.getBoolean(
            "KIDS_NAVIGATION_SHOW_FINISH_BUTTON", false
        )
    }

    /**
     * Both layouts get the same item but different switch callbacks, and the second carries index
     * 1. item.visible selects layout 2 and otherwise layout 1; a null item leaves the holder
     * unchanged.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.layout.apply {
            val item = getItem(position)

            if (item != null) {
                bindCard(firstLayout, item, LayoutSwitchCallback(this, item))
                bindCard(secondLayout, item, IndexedLayoutSwitchCallback(1, this, item))
                setCurrentLayout(if (item.visible) 2 else 1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without attaching to parent, since RecyclerView attaches it itself; the cast
        // throws if the root is not a MagicalTransitionLayout.
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.haf_kids_navigate_page, parent, false
        ) as MagicalTransitionLayout

        return ViewHolder(layout)
    }
}
