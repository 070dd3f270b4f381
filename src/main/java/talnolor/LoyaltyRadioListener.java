/*
 * Forwards radio group selection changes to LoyaltyFeedbackFragment.onAnswerChecked, together with
 * the question item and fragment given to the constructor, so each group reports answers for its
 * own question.
 */
package talnolor;

import android.widget.RadioGroup;

import com.siemens.sdk.flow.loyalty.data.LoyaltyQuestionItem;
import com.siemens.sdk.flow.loyalty.presentation.feedback.LoyaltyFeedbackFragment;

public final class LoyaltyRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final LoyaltyQuestionItem questionItem;
    public final LoyaltyFeedbackFragment fragment;

    public LoyaltyRadioListener(LoyaltyFeedbackFragment fragment, LoyaltyQuestionItem questionItem) {
        this.questionItem = questionItem;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Argument order differs from the constructor: question item first, then fragment.
        LoyaltyFeedbackFragment.onAnswerChecked(this.questionItem, this.fragment, radioGroup, checkedId);
    }
}
