package talnolor.services

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssManager
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.hci.HciStandIn
import talnolor.ConfigStore
import talnolor.RssSubscribeContinuation
import talnolor.TalnolorMessagingService
import talnolor.TalnolorSubscriptionCheck
import talnolor.shell.openMoreEntry
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }

    init {
        // the server info lives as long as the process: the start fetches it from this stand-in again
        ConfigStore.serverInfo = null
    }

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /** services-5: at the start the server info's RSS channels are stored and their feeds fetched; an item is marked visited; a channel's news alarm is subscribed at the server and removed again. */
    @Test
    fun newsStoredAndAlarmSubscribed() {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val store = RssManager.instance.channelStore
        // Two channels are expected, with 2 and 1 items, in the store's channel order.
        idleUntil { runBlocking { store.getChannels().map { it.items.size } } == listOf(2, 1) }
        val news = runBlocking { store.getChannel("news")!! }
        assertEquals(listOf("New timetable from Sunday", "Station Messe reopened"), news.items.map { it.title })
        // Only the first item is marked, so the second keeps visited false.
        runBlocking { store.setVisited(news.items.take(1)) }
        assertEquals(listOf(true, false), runBlocking { store.getChannel("news")!!.items.map { it.visited } })

        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-rss")
        // The stored channel is rebuilt with the same fields and true as the last argument, the
        // state the subscribe call is asked to set.
        val subscribed = with(news.channel) { de.talnolor.data.rss.RssChannel(id, name, url, link, subscribable, automaticDisplay, description, publishDate, listPosition, icon, pushId, true) }
        runBlocking { RssSubscribeContinuation(true, subscribed, app).invoke(this) }
        // The server assigns the user id, so it is found by its token.
        val userId = server.subscriptions.users.entries.single { it.value == "token-rss" }.key
        // The server keys the channel's alarm as rss-news and keeps the raw request, whose
        // rssSubscr part names the channel.
        assertTrue(server.subscriptions.subscriptions[userId]!!["rss-news"]!!.request["rssSubscr"].toString().contains("news"))
        // With the rss alarm in place, the app-wide check reports that some subscription exists;
        // it reports false after the removal below.
        assertTrue(runBlocking { TalnolorSubscriptionCheck.isAnySubscriptionSetUp() })

        // The unsubscribe reads the channel back from the store and passes it with false, so it
        // acts on the state saved by the subscribe.
        runBlocking { RssSubscribeContinuation(false, runBlocking { store.getChannel("news")!!.channel }.let { with(it) { de.talnolor.data.rss.RssChannel(id, name, url, link, subscribable, automaticDisplay, description, publishDate, listPosition, icon, pushId, false) } }, app).invoke(this) }
        assertTrue(server.subscriptions.subscriptions[userId]!!.isEmpty())
        assertFalse(runBlocking { TalnolorSubscriptionCheck.isAnySubscriptionSetUp() })
    }

    /** services-5: a refresh keeps the visited marks; a feed that can't be had keeps the stored items; a refreshed feed drops the items it no longer lists. */
    @Test
    fun refreshKeepsAndDropsItems() {
        Robolectric.buildActivity(TalnolorApp::class.java).setup()
        val store = RssManager.instance.channelStore
        idleUntil { runBlocking { store.getChannel("news")?.items?.size } == 2 }
        val news = runBlocking { store.getChannel("news")!! }
        runBlocking { store.setVisited(news.items.drop(1)) }
        fun at(path: String) = with(news.channel) { de.talnolor.data.rss.RssChannel(id, name, server.url.removeSuffix("/hci") + path, link, subscribable, automaticDisplay, description, publishDate, listPosition, icon) }

        // Refreshing with the same feed keeps the marks: news-2 stays unvisited and news-1, marked
        // above, stays visited.
        runBlocking { store.refresh(listOf(at("/rss/news.xml"))) }
        assertEquals(listOf(false, true), runBlocking { store.getChannel("news")!!.items.map { it.visited } })
        // A feed that cannot be fetched leaves the stored items in place rather than emptying the
        // channel.
        runBlocking { store.refresh(listOf(at("/rss/missing.xml"))) }
        assertEquals(listOf("news-2", "news-1"), runBlocking { store.getChannel("news")!!.items.map { it.id } })
        // news-later lists news-3 and news-1. news-2 is dropped, news-3 arrives unvisited, and
        // news-1 keeps its mark.
        runBlocking { store.refresh(listOf(at("/rss/news-later.xml"))) }
        assertEquals(listOf("news-3" to false, "news-1" to true), runBlocking { store.getChannel("news")!!.items.map { it.id to it.visited } })
    }

    /** services-6: the live map lists the news over its top; a tap on an item opens it (NewsFeedItemScreen) and marks it visited. */
    @Test
    fun newsItemOpensFromTheMap() {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val store = RssManager.instance.channelStore
        idleUntil { runBlocking { store.getChannel("news")?.items?.size } == 2 }
        app.screenNavigation().setStack(de.talnolor.app.menu.navigationactions.LiveMap)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val map = app.screenNavigation().getCurrentScreen()!!
        val feed = map.requireView().requireViewById<android.widget.LinearLayout>(de.talnolor.android.R.id.news_feed_view_content)
        // rows reads the texts anew on every call, so it sees rows added while the feed view
        // fills.
        fun rows() = (0 until feed.childCount).map { (feed.getChildAt(it) as android.widget.TextView).text.toString() }
        idleUntil { rows().containsAll(listOf("New timetable from Sunday", "Station Messe reopened")) }

        // The row is picked by title rather than index, so the click does not depend on row order.
        feed.getChildAt(rows().indexOf("Station Messe reopened")).performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val item = app.screenNavigation().getCurrentScreen()!!
        assertTrue(item is talnolor.NewsFeedItemScreen)
        // The visited mark is written after the tap asynchronously, so it is polled; only the
        // opened second item turns true.
        idleUntil { runBlocking { store.getChannel("news")!!.items.map { it.visited } } == listOf(false, true) }
        assertEquals("Station Messe reopened", item.requireView().requireViewById<android.widget.TextView>(de.talnolor.android.R.id.text_news_item_title).text.toString())
    }

    /** services-1: a channel whose news alarm is on is listed among the push list's channels; its Delete, once confirmed, removes the alarm at the server. */
    @Test
    fun pushChannelDeleted() {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val store = RssManager.instance.channelStore
        idleUntil { runBlocking { store.getChannel("news") } != null }
        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-channel")
        val news = runBlocking { store.getChannel("news")!!.channel }
        val on = with(news) { de.talnolor.data.rss.RssChannel(id, name, url, link, subscribable, automaticDisplay, description, publishDate, listPosition, icon, pushId, true) }
        runBlocking { RssSubscribeContinuation(true, on, app).invoke(this) }
        val userId = server.subscriptions.users.entries.single { it.value == "token-channel" }.key

        app.openMoreEntry("push")
        val channels = app.screenNavigation().getCurrentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.push_channel_list)
        // The push list is expected to hold exactly one row, the channel whose alarm was
        // subscribed above.
        idleUntil { channels.adapter!!.itemCount == 1 }
        // The RecyclerView is laid out by hand because rows only exist after layout.
        channels.measure(0, 0); channels.layout(0, 0, 1000, 1000)
        val row = channels.getChildAt(0) as ViewGroup
        assertEquals(news.name, (row.getChildAt(0) as TextView).text.toString())
        // The row's second child opens a confirmation dialog, and the removal runs only after its
        // positive button is pressed.
        row.getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the server's removal and the emptied list are awaited, since either may finish
        // first.
        idleUntil { server.subscriptions.subscriptions[userId]!!.isEmpty() && channels.adapter!!.itemCount == 0 }
        assertFalse(runBlocking { store.getChannel("news")!!.channel.hasSubscribed })
    }

    /** services-5: an item with a nested element (an author with its name) is stored, and so are the feed's other items. */
    @Test
    fun itemWithNestedElementStored() {
        Robolectric.buildActivity(TalnolorApp::class.java).setup()
        val store = RssManager.instance.channelStore
        idleUntil { runBlocking { store.getChannel("news")?.items?.size } == 2 }
        // The author element nests a name element; the parser has to step over it and still store
        // the item that follows.
        val feed = """<?xml version="1.0" encoding="UTF-8"?><rss version="2.0"><channel><title>News</title>
            <item><guid>news-4</guid><title>Lift at Messe repaired</title><author><name>Press office</name></author></item>
            <item><guid>news-5</guid><title>Night buses</title></item>
            </channel></rss>""".toByteArray()
        // Port 0 lets the system pick a free port, which is read back through local.address.port.
        val local = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        // Every path gets the same feed bytes with status 200 and an exact content length.
        local.createContext("/") { ex -> ex.sendResponseHeaders(200, feed.size.toLong()); ex.responseBody.use { it.write(feed) } }
        local.start()
        try {
            val news = runBlocking { store.getChannel("news")!!.channel }
            val nested = with(news) { de.talnolor.data.rss.RssChannel(id, name, "http://127.0.0.1:${local.address.port}/feed.xml", link, subscribable, automaticDisplay, description, publishDate, listPosition, icon) }
            runBlocking { store.refresh(listOf(nested)) }
            assertEquals(setOf("news-4", "news-5"), runBlocking { store.getChannel("news")!!.items.map { it.id }.toSet() })
        } finally {
            // stop(0) closes at once, without waiting for open exchanges.
            local.stop(0)
        }
    }
}
