/*
 * Robolectric tests that call LoyaltyCampaignDetailsViewModel and LoyaltyFeedbackViewModel
 * directly, without fragments. Each model is initialised with an activity whose intent carries the
 * input: either loyaltyData as Gson JSON, or voucherId and voucherTypeId. Results are polled from
 * the models' LiveData. setUp opts TRM in and calls liveDataOnAnyThread, and tearDown resets
 * ArchTaskExecutor's delegate so that nothing leaks into the next test.
 */
package talnolor.trm

import android.content.Intent
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.siemens.sdk.flow.loyalty.data.LoyaltyAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.loyalty.data.LoyaltyFeedbackResponse
import com.siemens.sdk.flow.loyalty.presentation.campaigns.details.LoyaltyCampaignDetailsViewModel
import com.siemens.sdk.flow.loyalty.presentation.feedback.LoyaltyFeedbackViewModel
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import talnolor.trm.TrmServer.await

@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {
    private val server = TrmServer.standIn

    @Before
    fun setUp() {
        TrmServer.optIn(true)
        TrmServer.liveDataOnAnyThread()
    }

    @After
    fun tearDown() = ArchTaskExecutor.getInstance().setDelegate(null)

    /**
     * setup() takes the activity through create, start, resume and visible.
     */
    private fun activity(intent: Intent) = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()

    /** trm-3: the campaign handed in as loyaltyData is shown unsubscribed and the user subscribes to it. */
    @Test
    fun campaignSubscription() {
        val info = LoyaltyCampaignInfo(70, 2, LoyaltyCampaign(7, "Vielfahrer-Herbst", 1))
        // The campaign reaches the model as JSON in the loyaltyData extra, serialised here with
        // Gson and read back by getCurrentCampaign.
        val activity = activity(Intent().putExtra("loyaltyData", Gson().toJson(info)))
        val model = LoyaltyCampaignDetailsViewModel().apply { init(activity, activity) }
        // !! fails the test if the extra could not be read back into a campaign.
        val campaign = model.getCurrentCampaign(activity.intent)!!
        assertTrue(model.isCampaignUnsubscribed(campaign))
        // The subscription uses the referenced campaign's id, 7, not the info's own 70.
        model.subscribeCampaign(campaign.loyaltyCampaignRef.id)
        assertEquals(true, await { model.subscribeResult.value })
    }

    /** trm-3: a campaign that takes no subscription gives a failure. */
    @Test
    fun campaignNotSubscribable() {
        // An empty intent is enough, since this test takes no campaign from the extras.
        val activity = activity(Intent())
        val model = LoyaltyCampaignDetailsViewModel().apply { init(activity, activity) }
        // Campaign 7 is built with 1 as its last value and campaign 8 with 0, and
        // isCampaignUnsubscribed is expected to be false for this one.
        assertFalse(model.isCampaignUnsubscribed(LoyaltyCampaignInfo(80, 2, LoyaltyCampaign(8, "Willkommensbonus", 0))))
        model.subscribeCampaign(8)
        // The test awaits false, not null, so the failure must be posted as a value.
        assertEquals(false, await { model.subscribeResult.value })
    }

    /** trm-4: the voucher's questionnaire is loaded, answered and sent; the answer is kept as the previous one. */
    @Test
    fun voucherFeedback() {
        val activity = activity(Intent().putExtra("voucherId", 41).putExtra("voucherTypeId", 3))
        val model = LoyaltyFeedbackViewModel().apply { init(activity, activity, null) }
        // The voucher type named by the intent is loaded, and the result arrives in
        // voucherTypeResult.
        model.getCurrentVoucher()
        val type = await { model.voucherTypeResult.value }!!
        assertTrue(model.isMultiRating(type.questions[0]))
        assertFalse(model.isInlineRating(type.questions[0]))
        // The answers mix an Int value and a String value.
        model.sendFeedback(listOf(LoyaltyAnswer("q1a", 4), LoyaltyAnswer("q2", "Mehr Steckdosen")))
        assertEquals(true, await { model.responseResult.value })
        // The q2 value is cut out of the stored JSON text by the characters around it.
        assertEquals("Mehr Steckdosen", server.feedback[41]!!["answers"].toString().substringAfter("\"q2\",\"value\":\"").substringBefore('"'))
        // The previous answer is polled and compared with the answers in the order they were sent.
        assertEquals(listOf(LoyaltyAnswer("q1a", 4), LoyaltyAnswer("q2", "Mehr Steckdosen")), await { model.getPreviousAnswer() }!!.answers)
    }

    /** trm-4: feedback on a voucher the service doesn't know is refused, stored neither by it nor as the previous answer. */
    @Test
    fun feedbackOnUnknownVoucher() {
        // The server does not know voucher 99.
        val activity = activity(Intent().putExtra("voucherId", 99).putExtra("voucherTypeId", 3))
        val model = LoyaltyFeedbackViewModel().apply { init(activity, activity, null) }
        // A response for another voucher, 41, is saved first, yet getPreviousAnswer must still be
        // null below while the intent names voucher 99.
        model.saveResponse(LoyaltyFeedbackResponse(41, Date(), listOf(LoyaltyAnswer("q2", "y"))))
        model.sendFeedback(listOf(LoyaltyAnswer("q2", "x")))
        assertEquals(false, await { model.responseResult.value })
        assertNull(model.getPreviousAnswer())
        assertNull(server.feedback[99])
    }
}
