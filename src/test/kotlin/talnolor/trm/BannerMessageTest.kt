/*
 * Robolectric tests that host the CMS and HIM banner fragments in a bare FragmentActivity and
 * check what their views show and do. Each banner is wrapped in its fragment through newInstance
 * and attached by show. Its views are then read by resource id from the fragment's view, and an
 * opened link is read from the intent the activity's shadow recorded.
 */
package talnolor.trm

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.messages.cms.presentation.CmsFragment
import com.siemens.sdk.flow.messages.him.presentation.HimFragment
import com.siemens.sdk.flow.trm.data.json.campaign.Banner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerMessageTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own set-up activity with
     * no fragments added yet.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(fragment: androidx.fragment.app.Fragment): View {
        // commitNow runs the transaction at once, so the fragment's view exists when requireView
        // is called right after; a plain commit would leave it unattached and requireView would
        // throw.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /** trm-2: a CMS banner shows its title and text; its more button opens the banner's link. */
    @Test
    fun cmsMessageOpensLink() {
        val view = show(CmsFragment.newInstance(Banner("Neu an Bord", "WLAN im ganzen Zug", "https://example.org/wlan")))
        assertEquals("Neu an Bord", view.requireViewById<TextView>(R.id.cms_title_tv).text)
        assertEquals("WLAN im ganzen Zug", view.requireViewById<TextView>(R.id.cms_message_tv).text)
        view.requireViewById<View>(R.id.cms_more_btn).performClick()
        // nextStartedActivity hands out the oldest intent the activity started that no one has
        // read yet, and null if the click started nothing.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/wlan", opened.dataString)
    }

    /** trm-2: a HIM banner without a link keeps its more button hidden; missing texts show blank. */
    @Test
    fun himMessageWithoutLink() {
        val view = show(HimFragment.newInstance(Banner("Störung", null, null)))
        // The text is turned into a String so the check does not depend on the CharSequence type
        // the view holds; a null message is expected to show as empty text.
        assertEquals("", view.requireViewById<TextView>(R.id.him_message_tv).text.toString())
        assertEquals(View.GONE, view.requireViewById<View>(R.id.him_more_btn).visibility)
    }
}
