/*
 * Routes two callbacks from one owner object: candidate clicks and swipe-to-refresh. Each handler
 * casts the owner to a different type, so each method works only when the owner has that type.
 */
package talnolor;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

public final class ClickRouter implements TakeMeThereItemView.OnCandidateClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;

    public ClickRouter(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onCandidateClick(SmartLocationCandidate smartLocationCandidate) {
        // A click is dropped when the view has no listener set.
        TakeMeThereItemView.OnCandidateClickListener listener = ((TakeMeThereView) this.owner).candidateClickListener;
        if (listener != null) {
            listener.onCandidateClick(smartLocationCandidate);
        }
    }

    /**
     * Fires the view model's refresh trigger; the owner must be a TakeMeThereScreen or the cast
     * throws ClassCastException.
     */
    @Override
    public void onRefresh() {
        ((TakeMeThereScreen) this.owner).getViewModel().refreshTrigger.trigger();
    }
}
