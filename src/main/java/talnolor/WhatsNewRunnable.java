/*
 * Runnable that reports a whatsnew action and then shows a WhatsNewDialog built on the fragment's
 * activity.
 */
package talnolor;

public final class WhatsNewRunnable implements Runnable {
    public final BrochureFragment fragment;

    public WhatsNewRunnable(BrochureFragment brochureFragment) {
        this.fragment = brochureFragment;
    }

    @Override
    public final void run() {
        final BrochureFragment brochureFragment = this.fragment;
        androidx.fragment.app.Fragment hostFragment = brochureFragment;
        // A null fragment throws here, before the action is reported.
        hostFragment.getClass();
        BrochureFragment.reportAction("whatsnew");
        // requireActivity throws IllegalStateException when the fragment is not attached, so run
        // must execute while it is attached.
        new WhatsNewDialog(hostFragment.requireActivity()).dialog.show();
    }
}
