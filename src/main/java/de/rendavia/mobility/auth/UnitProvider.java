/*
 * Implements AuthCallback as a no-op that returns Kotlin's Unit; one instance is created when the
 * class loads.
 */
package de.rendavia.mobility.auth;

import talnolor.AuthCallback;
import kotlin.Unit;

final class UnitProvider implements AuthCallback {

    static {
        new UnitProvider();
    }

    public UnitProvider() {}

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
