/*
 * Transition state that keeps two Compose snapshot states, both starting at the initial value.
 * update writes only liveValue; stateValue is never changed by it.
 */
package talnolor;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class MutableLiveState<S> extends TransitionState<S> {
    public final MutableState liveValue;
    public final MutableState stateValue;

    public MutableLiveState(S initialValue) {
        this.liveValue = SnapshotStateKt.mutableStateOf(initialValue, SnapshotStateKt.structuralEqualityPolicy());
        this.stateValue = SnapshotStateKt.mutableStateOf(initialValue, SnapshotStateKt.structuralEqualityPolicy());
    }

    public final void update(S value)
    {
        liveValue.setValue(value);
    }
}
