/*
 * Holds the display state of a list entry and, through load, attaches a journey-info helper and a
 * result adapter built from a LoadRequest. load either starts an asynchronous GIS data load whose
 * callbacks receive this item and the sequence, or, when data is already present, posts the
 * sequence as subtitle if the two adapters hold any rows.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import androidx.recyclerview.widget.RecyclerView

abstract class ListItemBase {

    var title: CharSequence? = null

    var summary: CharSequence? = null

    var spannableText: SpannableStringBuilder? = null

    var tag: String? = null

    val titleData: LiveValue<CharSequence?> = LiveValue<CharSequence?>(null)

    var subtitle: String? = null

    val subtitleData: LiveValue<CharSequence?> = LiveValue<CharSequence?>(null)

    var badge: Badge? = null

    var badgeText: String? = null

    var adapter: ItemAdapter? = null

    var helper: JourneyInfoAdapter? = null

    var expanded = false

    open val extraItems: List<ListEntry>?
        get() = null

    var loading = false

    var dismissed = false

    /**
     * By default returns the adapter set by load, so it is null until load has run.
     */
    open fun createAdapter(context: Context, owner: ListOwner, ): RecyclerView.Adapter<*>? {
        return adapter
    }

    var icon: Drawable? = null

    var label: CharSequence? = null

    var visible = false

    open fun reset() {

    }

    @SuppressLint("NotifyDataSetChanged")
    fun load(c: Context, request: LoadRequest, sequence: CharSequence?) {
        // Reuses the shared ResourceCache, creating and storing one on first use.
        val cache = ResourceCache.instance ?: ResourceCache(c)
            .also { ResourceCache.instance = it }

        val data = cache["NavigateGis"]
        val jbAdapter = JourneyInfoAdapter(c, data, null)
        helper = jbAdapter
        jbAdapter.setData(request)
        adapter = GisResultAdapter(request)
        val gisDataSorted = request.gisData

        // The load starts only when the data reports it has loaded yet holds no items.
        if (gisDataSorted.hasLoaded() && (gisDataSorted.items.isEmpty()))
            GisDataLoader.loadGisDataAsync(
                gisDataSorted, c,
                ListLoadCallback(this, request, sequence),
                ListLoadErrorCallback(this, sequence)
            )
        else {
            val myAdapter = adapter
            // Example: 0 adapter items plus 3 helper entries give 3 > 0, so the sequence is
            // posted; with both at 0 the subtitle keeps its value.
            if (myAdapter != null && helper != null) if (myAdapter.itemCount + helper!!.count > 0) subtitleData.postValue(
                sequence
            )
        }
    }

    val hasText get() = spannableText != null && spannableText!!.isNotEmpty()
}
