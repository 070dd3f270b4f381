/*
 * Robolectric tests that feed TalnolorMessagingService new tokens and Firebase messages and check
 * what the SDK does with them. They cover registering the token for the user, showing a campaign
 * notification whose tap opens the infotainment sheet, and scheduling a cache refresh. The service
 * is created once per test instance. The results are read from the MyFlowPrefs preferences, the
 * server's device and request logs, NotificationManager's shadow and an EventBus subscriber.
 */
package talnolor.trm

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.utils.fcm.TrmNotificationLauncher
import com.siemens.sdk.flow.utils.ui.BottomSheetLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.TalnolorMessagingService
import talnolor.trm.TrmServer.await

@RunWith(RobolectricTestRunner::class)
class TrmPushTest {
    private val server = TrmServer.standIn
    private val service = Robolectric.buildService(TalnolorMessagingService::class.java).create().get()
    /**
     * This is the same preferences file the SDK writes: trm_user_id, old_fcm_token,
     * trm_pending_token and the CACHE_UPDATE_ keys.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE)

    /** trm-6: the app's push service hands a new token to the SDK, which registers it for the user once. */
    @Test
    fun newTokenIsRegistered() {
        service.onNewToken("token-1")
        // !! fails the test unless onNewToken left a user id behind.
        val user = prefs.getString("trm_user_id", null)!!
        assertEquals("token-1", await { server.devices[user] })
        // Once registered, the token is kept as the old one and no pending token remains.
        assertEquals("token-1", await { prefs.getString("old_fcm_token", null) })
        assertNull(prefs.getString("trm_pending_token", null))
        // Counted before the second call with the same token; the count must not grow, so an
        // unchanged token is not sent again.
        val sent = server.requests.count { it.startsWith("GET /con/updateDeviceFcm") }
        service.onNewToken("token-1")
        assertEquals(sent, server.requests.count { it.startsWith("GET /con/updateDeviceFcm") })
    }

    /** trm-6: a campaign push shows a notification whose tap opens the campaign's infotainment sheet, which a turn of the device keeps. */
    @Test
    fun campaignNotificationOpensItsInfotainment() {
        // The content is JSON that holds campaignContent as a string of JSON, so those inner
        // quotes are escaped once here.
        val content = """{"title":"Bordkino","text":"Heute an Bord: Filme im WLAN","contentRefs":null,""" +
            """"campaignContent":"[{\"id\":5,\"name\":\"Bordkino\",\"description\":\"Filme im WLAN\"}]"}"""
        // JSONObject.quote escapes the whole content into a JSON string value, which adds a second
        // level of quoting.
        val campaign = """{"id":12,"contentRefs":"5","campaignContent":${org.json.JSONObject.quote(content)}}"""
        // messageType pushCampaign marks a campaign push, and the message field carries the
        // campaign JSON.
        service.onMessageReceived(RemoteMessage.Builder("trm@fcm").addData("messageType", "pushCampaign").addData("message", campaign).build())

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Bordkino", shadowOf(notification).contentTitle.toString())
        // savedIntent is the intent held inside the PendingIntent, which is what a tap would
        // start.
        val launch = shadowOf(notification.contentIntent).savedIntent
        assertEquals(TrmNotificationLauncher::class.java.name, launch.component!!.className)

        // The launcher activity is started with that intent, as a tap would do.
        val controller = Robolectric.buildActivity(TrmNotificationLauncher::class.java, launch).setup()
        fun shownText(): String {
            // The main looper is idled so the sheet's fragment transaction has run before the
            // sheet is looked up.
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            val sheet = controller.get().supportFragmentManager.findFragmentByTag("infotainmentFragment") as BottomSheetLauncher
            return sheet.requireDialog().window!!.decorView.requireViewById<TextView>(R.id.trm_details_text_tv).text.toString()
        }
        assertEquals("Filme im WLAN", shownText())
        // recreate rebuilds the activity as a configuration change would, and the sheet must come
        // back with the same text.
        controller.recreate()
        assertEquals("Filme im WLAN", shownText())
    }

    /** trm-6: a command push schedules its cache refresh: after the random delay the SDK's event goes out; another app's push does nothing. */
    @Test
    fun commandPushSchedulesTheRefresh() {
        val events = mutableListOf<String>()
        // An anonymous object whose @Subscribe method collects the message of each MessageEvent
        // posted on the default bus.
        val subscriber = object {
            @org.greenrobot.eventbus.Subscribe
            fun onEvent(event: com.siemens.sdk.flow.trm.data.event.MessageEvent) { events += event.message }
        }
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber)
        try {
            // The app field other.app marks the first push as another app's push; only the second
            // push, without that field, is expected to schedule anything.
            service.onMessageReceived(RemoteMessage.Builder("trm@fcm").addData("message", "UPDATE_LOY").addData("app", "other.app").build())
            service.onMessageReceived(RemoteMessage.Builder("trm@fcm").addData("message", "UPDATE_LOY").build())
            // The push stores the due time in milliseconds under CACHE_UPDATE_LOYALTY_UPDATE; the
            // default of 0 would fail the next check.
            val due = prefs.getLong("CACHE_UPDATE_LOYALTY_UPDATE", 0)
            assertEquals(true, due > System.currentTimeMillis())
            // The paused main looper is advanced one second past the due time, so the delayed
            // refresh runs; for example, a due time 5 s ahead idles the looper for 6 s.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(due - System.currentTimeMillis() + 1000, java.util.concurrent.TimeUnit.MILLISECONDS)
            // Exactly one event arrives, so the other app's push scheduled nothing.
            assertEquals(listOf("LOYALTY_UPDATE"), events)
        } finally {
            // Unregistering in finally keeps a failed check from leaving the subscriber on the
            // shared default bus.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber)
        }
    }
}
