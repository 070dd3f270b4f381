/*
 * Shows one news item: onCreateView returns the inflated layout at once, while a coroutine tied to
 * the view's lifecycle loads the item by its id from the RSS channel store, fills both text views
 * and then marks it visited.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.rss.RssManager
import kotlinx.coroutines.launch

/**
 * A news item (argument NewsFeedItemScreen.EXTRA_ITEM_ID): its title and text; opening it marks it
 * visited.
 */
class NewsFeedItemScreen : ScreenFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_news_item, container, false)
        // Throws when the fragment has no arguments, and the cast throws when the id is missing or
        // not a String.
        val id = requireArguments().getSerializable(EXTRA_ITEM_ID) as String
        viewLifecycleOwner.lifecycleScope.launch {
            val store = RssManager.instance.channelStore
            // An id with no stored item leaves the layout's own texts and marks nothing visited.
            val item = store.getItem(id) ?: return@launch
            view.requireViewById<TextView>(R.id.text_news_item_title).text = item.title
            view.requireViewById<TextView>(R.id.text_news_item_description).text = item.description.orEmpty()
            // Comes after both texts are set, so an item is only marked once its content was put
            // on screen.
            store.setVisited(listOf(item))
        }
        return view
    }

    companion object {
        const val EXTRA_ITEM_ID = "NewsFeedItemScreen.EXTRA_ITEM_ID"
    }
}
