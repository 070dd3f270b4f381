/*
 * Builds a voucher's feedback form at run time from the questionnaire of its voucher type, then
 * sends the answers. Once the view model publishes the voucher type, each question adds a label
 * plus either a row of five radio buttons or a text field. A checked rating is stored in ratings
 * by question id. A text field is kept in texts and read only when send is tapped.
 * getCurrentVoucher runs after both observers are registered, so its result reaches the form.
 */
package com.siemens.sdk.flow.loyalty.presentation.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.data.LoyaltyAnswer
import com.siemens.sdk.flow.loyalty.data.LoyaltyQuestionItem
import com.siemens.sdk.flow.loyalty.data.QuestionParamType
import talnolor.LoyaltyRadioListener

/**
 * The feedback questionnaire of a voucher (arguments voucherTypeId and voucherId, see
 * [LoyaltyFeedbackFragmentArgs]; a destination of the vouchers graph): a row of ratings 1 to 5 per
 * rating question, a text field per text question; send hands the answers to the loyalty service.
 */
class LoyaltyFeedbackFragment : Fragment() {
    /**
     * Maps a question id to its rating of 1 to 5. LinkedHashMap keeps the order in which questions
     * were first rated, and checking a different button replaces the value in place.
     */
    private val ratings = LinkedHashMap<String, Int>()
    /**
     * Holds each text question's EditText by question id, so its current text can be read at send
     * time.
     */
    private val texts = LinkedHashMap<String, EditText>()
    private lateinit var viewModel: LoyaltyFeedbackViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_loyalty_feedback, container, false)
        viewModel = ViewModelProvider(this)[LoyaltyFeedbackViewModel::class.java]
        viewModel.init(requireContext(), requireActivity(), arguments)
        val questions = view.requireViewById<LinearLayout>(R.id.loyalty_feedback_questions_ll)
        val send = view.requireViewById<Button>(R.id.loyalty_feedback_send_btn)
        val status = view.requireViewById<TextView>(R.id.loyalty_feedback_status_tv)
        // Rebuilds the form on each new voucher type. A null type shows the unknown message and
        // never reveals the send button.
        viewModel.voucherTypeResult.observe(viewLifecycleOwner) { type ->
            questions.removeAllViews()
            if (type == null) {
                status.setText(R.string.trm_loyalty_feedback_unknown)
                return@observe
            }
            view.requireViewById<TextView>(R.id.loyalty_feedback_title_tv).text = type.name
            type.questions.forEach { addQuestion(questions, it) }
            send.visibility = View.VISIBLE
        }
        send.setOnClickListener {
            send.isEnabled = false
            // Sends the ratings first, then the texts. For example, ratings {a=4} and texts
            // {b="ok"} give the answers (a, 4) and (b, "ok"). A rating question that was never
            // checked sends no answer.
            viewModel.sendFeedback(ratings.map { LoyaltyAnswer(it.key, it.value) } + texts.map { LoyaltyAnswer(it.key, it.value.text.toString()) })
        }
        // A successful send keeps the button disabled. Any other result enables it again for a
        // retry and shows the failure text.
        viewModel.responseResult.observe(viewLifecycleOwner) { sent ->
            send.isEnabled = sent != true
            status.setText(if (sent == true) R.string.trm_loyalty_feedback_sent else R.string.trm_loyalty_feedback_failed)
        }
        viewModel.getCurrentVoucher()
        return view
    }

    /**
     * Adds nothing for an empty label. Otherwise it shows the text after viewModel.getLabel has
     * resolved it.
     */
    private fun label(parent: LinearLayout, text: String) {
        if (text.isNotEmpty()) parent.addView(TextView(parent.context).apply { this.text = viewModel.getLabel(text) })
    }

    /**
     * Multi and inline ratings show the group label, then one rating row per sub-element;
     * subElements must then be non-null, or the !! throws. Single-title and plain ratings get a
     * single row. A text question gets a label and a field. Any other type, such as CHOICE, shows
     * only its label and gives no answer.
     */
    private fun addQuestion(parent: LinearLayout, question: LoyaltyQuestionItem) {
        when {
            viewModel.isMultiRating(question) || viewModel.isInlineRating(question) -> {
                label(parent, question.label)
                question.subElements!!.forEach { addRating(parent, it) }
            }
            viewModel.isSingleTitleRating(question) || question.type == QuestionParamType.RATING -> addRating(parent, question)
            question.type == QuestionParamType.TEXT -> {
                label(parent, question.label)
                texts[question.id] = EditText(parent.context).also { parent.addView(it) }
            }
            else -> label(parent, question.label)
        }
    }

    private fun addRating(parent: LinearLayout, question: LoyaltyQuestionItem) {
        label(parent, question.label)
        val group = RadioGroup(parent.context).apply { orientation = LinearLayout.HORIZONTAL }
        // Each button needs its own generated id, because a RadioGroup tracks the checked button
        // and reports changes by id.
        for (value in 1..5) group.addView(RadioButton(parent.context).apply { id = View.generateViewId(); text = value.toString() })
        // The listener is built with this fragment and the question, so a check can be recorded
        // under that question's id.
        group.setOnCheckedChangeListener(LoyaltyRadioListener(this, question))
        parent.addView(group)
    }

    companion object {
        /** The rating of [questionItem]: the position (1 to 5) of the checked button in [radioGroup]. */
        @JvmStatic
        fun onAnswerChecked(questionItem: LoyaltyQuestionItem, fragment: LoyaltyFeedbackFragment, radioGroup: RadioGroup, checkedId: Int) {
            // Button "3" is the group's third child, at index 2, so the stored rating is 3. If no
            // child has checkedId, indexOfChild gives -1 and the stored rating is 0.
            fragment.ratings[questionItem.id] = radioGroup.indexOfChild(radioGroup.findViewById(checkedId)) + 1
        }
    }
}
