/*
 * Forwards a view click to whatever action callback the owner holds at click time, and does
 * nothing when that callback is null.
 */
package talnolor;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final ActionHost owner;

    public ActionClickListener2(ActionHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ActionCallback callback = this.owner.action;
        if (callback != null) {
            callback.onAction();
        }
    }
}
