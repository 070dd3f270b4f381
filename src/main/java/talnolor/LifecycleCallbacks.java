/*
 * Lifecycle hooks whose defaults do nothing; onEvent returns Unit unless it is overridden.
 */
package talnolor;

import kotlin.Unit;

public interface LifecycleCallbacks {

    default void start() {
    }

    default void onPause() {
    }

    default Object onEvent(Event event) {
        return Unit.INSTANCE;
    }

    default void onStop() {
    }
}
