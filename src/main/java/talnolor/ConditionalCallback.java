/*
 * A single Function1 whose behavior depends on kind. Kind 0 treats target as a View and shows or
 * hides it based on the text it receives. Every other kind treats target as a
 * PushMessageListViewModel and maps a PushAbo to an interval description.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.view.View;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel;

public final class ConditionalCallback implements Function1 {
    public final int kind;
    public final Object target;

    public ConditionalCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        // Only 0 is a special case; any other kind value, not just 1, falls through to the PushAbo
        // mapping.
        switch (this.kind) {
            case 0:
                int visibility;
                CharSequence charSequence = (CharSequence) value;
                View view = (View) this.target;
                // Null or empty text hides the view as GONE. Any text makes it VISIBLE.
                if (charSequence == null || charSequence.length() == 0) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
                view.setVisibility(visibility);
                return Unit.INSTANCE;
            default:
                PushAbo abo = (PushAbo) value;
                String text = null;
                // Only an IntervalPushAbo produces text; for any other PushAbo the method returns
                // null without touching the application.
                IntervalPushAbo intervalPushAbo = abo instanceof IntervalPushAbo ? (IntervalPushAbo) abo : null;
                if (intervalPushAbo != null) {
                    // The view model's Application supplies the context needed to build the
                    // description.
                    text = AboTextUtils.getIntervalDescription(((PushMessageListViewModel) this.target).getApplication(), intervalPushAbo);
                }
                return text;
        }
    }
}
