/*
 * Refreshes a flyout's content again and again while its state is above CLOSED. Each run posts a
 * new refresher after REFRESH_DELAY and then refreshes the current content, if there is any.
 */
package talnolor;

import de.talnolor.maps.flyout.Flyout;
import de.talnolor.maps.flyout.FlyoutContent;

public final class FlyoutRefresher implements Runnable {
    public final Flyout flyout;

    public FlyoutRefresher(Flyout flyout) {
        this.flyout = flyout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int flags = Flyout.STATIC_FLAGS;
        Flyout flyout = this.flyout;
        // Once the state is CLOSED or lower, nothing is posted again, which ends the refresh loop.
        if (flyout.getState().compareTo(Flyout.State.CLOSED) > 0) {
            flyout.handler.postDelayed(new FlyoutRefresher(flyout), Flyout.REFRESH_DELAY);
            FlyoutContent content = flyout.getContent();
            if (content != null) {
                content.refresh();
            }
        }
    }
}
