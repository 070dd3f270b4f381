/*
 * Adapts a Kotlin function to a CompoundButton checked-change listener. It passes on only the new
 * checked state, boxed as a Boolean, and ignores which button changed.
 */
package talnolor;

import kotlin.jvm.functions.Function1;

import android.widget.CompoundButton;

public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    public final Function1 listener;

    public CheckedChangeAdapter(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.listener.invoke(Boolean.valueOf(isChecked));
    }
}
