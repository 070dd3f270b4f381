/*
 * Supplies a default value chosen by kind: 0 gives BaseRequestData.create(), 1 gives
 * RequestDefaults.create(), and any other kind gives a new empty ArrayList.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

import de.talnolor.cloud.model.BaseRequestData;

import java.util.ArrayList;

public final class DefaultValueSupplier implements Function0 {

    public final int kind;

    public DefaultValueSupplier(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BaseRequestData.create();
            case 1:
                return RequestDefaults.create();
            default:
                break;
        }
        // Reached for every kind except 0 and 1, for example kind 2.
        return new ArrayList<Object>();
    }
}
