/*
 * Supplier that returns MobileRequestData.create() on each call.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

import de.talnolor.cloud.model.MobileRequestData;

public final class MobileRequestDataSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return MobileRequestData.create();
    }
}
