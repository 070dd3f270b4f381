/*
 * Packs a pointer's raw X and Y from a MotionEvent into a Compose Offset, returned in its packed
 * long form.
 */
package talnolor;

import android.view.MotionEvent;

public final class TouchPointerMapper {
    public static final TouchPointerMapper INSTANCE = new TouchPointerMapper();

    public final long getPointerPosition(MotionEvent motionEvent, int i) {
        return androidx.compose.ui.geometry.OffsetKt.Offset(motionEvent.getRawX(i), motionEvent.getRawY(i));
    }
}
