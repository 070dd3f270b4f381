/*
 * Handles a tap on a news item by recording a tracking event, then opening a NewsFeedItemScreen
 * with the item id and the owner's title through the owner's navigation scope.
 */
package talnolor

import android.os.Bundle

import de.talnolor.data.rss.RssItem
import de.talnolor.tracking.Webbug

class NewsItemClickHandler(val owner: MapScreen) : Function1<RssItem, Unit> {
    override fun invoke(item: RssItem) {
        Webbug.trackEvent("newsfeed-details-item-selected")
        val screen = owner
        val scope = LifecycleScopes.navigation(screen)
        val title = screen.title
        val itemScreen = NewsFeedItemScreen()
        val bundle = Bundle()
        bundle.putSerializable("NewsFeedItemScreen.EXTRA_ITEM_ID", item.id)
        itemScreen.setArguments(bundle)
        itemScreen.setTitle(title)
        scope.showScreen(itemScreen, 7)
    }
}
