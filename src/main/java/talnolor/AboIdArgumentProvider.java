/*
 * Reads the ABO_ID string from the fragment's arguments each time it is invoked, and returns null
 * when the fragment has no arguments bundle or no value under that key.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

import android.os.BaseBundle;

public final class AboIdArgumentProvider implements Function0 {
    public final AboOverviewFragment fragment;

    public AboIdArgumentProvider(AboOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        BaseBundle arguments = this.fragment.getArguments();
        if (arguments != null) {
            return arguments.getString("de.talnolor.arguments.overview.ABO_ID");
        }
        return null;
    }
}
