/*
 * A Robolectric test that shows LoyaltyFeedbackFragment for a voucher, answers its questionnaire
 * through the views it builds, and checks what the server stored. setUp opts TRM in and calls
 * liveDataOnAnyThread, and tearDown clears ArchTaskExecutor's delegate so the next test starts
 * from the default. The questions are read as the child views of one LinearLayout. The answers are
 * checked as substrings of the JSON text the server keeps under the voucher id.
 */
package talnolor.trm

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.fragment.app.FragmentActivity
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.presentation.feedback.LoyaltyFeedbackFragment
import com.siemens.sdk.flow.loyalty.presentation.feedback.LoyaltyFeedbackFragmentArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import talnolor.trm.TrmServer.await

@RunWith(RobolectricTestRunner::class)
class LoyaltyFeedbackTest {
    private val server = TrmServer.standIn

    @Before
    fun setUp() {
        TrmServer.optIn(true)
        TrmServer.liveDataOnAnyThread()
    }

    @After
    fun tearDown() = ArchTaskExecutor.getInstance().setDelegate(null)

    /**
     * trm-4: the voucher's questionnaire shows its ratings and text question; the user rates, writes
     * and sends, and the loyalty service gets the answers. (Off a device Retrofit answers on its own
     * thread, so the screen's window is not shown, as views check their thread only once in one.)
     */
    @Test
    fun voucherQuestionnaireIsAnsweredAndSent() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().start().resume().get()
        // The args carry 3 and 41; the answers are looked up below under 41, the voucherId that
        // LoyaltyTest pairs with voucherTypeId 3.
        val fragment = LoyaltyFeedbackFragment().apply { arguments = LoyaltyFeedbackFragmentArgs(3, 41).toBundle() }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val questions = view.requireViewById<LinearLayout>(R.id.loyalty_feedback_questions_ll)
        // The send button becomes visible once the questionnaire has loaded, so the test waits for
        // it before reading any question.
        await { view.requireViewById<Button>(R.id.loyalty_feedback_send_btn).takeIf { it.visibility == android.view.View.VISIBLE } }
        assertEquals("Kaffee an Bord", view.requireViewById<TextView>(R.id.loyalty_feedback_title_tv).text.toString())
        // The rows are the layout's direct children, in the order they are shown.
        val rows = (0 until questions.childCount).map { questions.getChildAt(it) }
        assertEquals(listOf("Wie war Ihre Fahrt?", "Sauberkeit", "Pünktlichkeit", "Was können wir besser machen?"),
            rows.filter { it is TextView && it !is EditText }.map { (it as TextView).text.toString() })
        val ratings = rows.filterIsInstance<RadioGroup>()
        // getChildAt(3) picks the fourth option of the first rating, which is sent as value 4;
        // getChildAt(1) in the second rating gives 2, matching the check below.
        ratings[0].check(ratings[0].getChildAt(3).id)
        ratings[1].check(ratings[1].getChildAt(1).id)
        // single() fails unless the questionnaire has exactly one text field.
        rows.filterIsInstance<EditText>().single().setText("Mehr Steckdosen")
        view.requireViewById<Button>(R.id.loyalty_feedback_send_btn).performClick()

        // ifEmpty gives null while no status is shown, so the poll keeps waiting.
        assertEquals("Thank you for your feedback.", await { view.requireViewById<TextView>(R.id.loyalty_feedback_status_tv).text.toString().ifEmpty { null } })
        val answers = server.feedback[41]!!["answers"].toString()
        // The answers are matched as exact substrings of the stored JSON text, so field order and
        // the absence of spaces matter.
        assertEquals(true, answers.contains("{\"questionId\":\"q1a\",\"value\":4}") && answers.contains("{\"questionId\":\"q1b\",\"value\":2}"))
        assertEquals(true, answers.contains("Mehr Steckdosen"))
    }
}
