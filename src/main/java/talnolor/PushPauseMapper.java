package talnolor;

import de.talnolor.android.R;
import de.talnolor.utils.Text;

import java.util.List;

public final class PushPauseMapper implements kotlin.jvm.functions.Function1 {
    public final int mode;

    public PushPauseMapper(int mode) {
        this.mode = mode;
    }

    // Mode 0 tells whether the list has entries; any other mode maps the pause flag to its label.
    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                List list = (List) obj;
                // A null list counts as empty, which gives false.
                return Boolean.valueOf((list != null ? list.size() : 0) > 0);
            default:
                Object[] objArr = new Object[0];
                // obj must be a Boolean; null throws NullPointerException when unboxed.
                return new Text.FromResource(((Boolean) obj).booleanValue() ? R.string.haf_push_pause_alarms_pause : R.string.haf_push_pause_alarms_active, objArr);
        }
    }
}
