package talnolor;

import kotlin.jvm.functions.Function0;

public final class EmptyStringProvider implements Function0 {
    /**
     * Each call creates a new state that holds an empty string.
     */
    @Override
    public final Object invoke() {
        return SnapshotStates.mutableStateOf("");
    }
}
