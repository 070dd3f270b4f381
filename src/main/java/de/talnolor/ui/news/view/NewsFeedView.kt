package de.talnolor.ui.news.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.ViewUtils

/**
 * The news feed over the map screen: one row per item (its title) in [R.id.news_feed_view_content];
 * a tap on a row hands the item to the click listener. Hidden while there are no items.
 */
class NewsFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_news_feed, this, true)
    }

    var onItemClick: ((RssItem) -> Unit)? = null

    fun setItems(items: List<RssItem>) {
        val content = requireViewById<LinearLayout>(R.id.news_feed_view_content)
        content.removeAllViews()
        for (item in items) {
            val row = LayoutInflater.from(context).inflate(R.layout.haf_view_news_feed_item, content, false) as TextView
            row.text = item.title
            row.setOnClickListener { onItemClick?.invoke(item) }
            content.addView(row)
        }
        ViewUtils.setVisible(this, items.isNotEmpty())
    }
}
