/*
 * Saved state for PushUtils.getBaimServerFlag while it waits at its one suspension point. The
 * context and location fields keep values across the suspension. On resume the result is stored
 * and getBaimServerFlag is called again with null for both arguments and with this continuation,
 * leaving the saved fields to carry the state.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import android.content.Context;

import de.talnolor.data.Location;

@DebugMetadata(c = "de.talnolor.net.TalnolorSubscriptionRequest", f = "TalnolorSubscriptionRequest.kt", l = {125}, m = "getBaimServerFlag")
public final class GetBaimServerFlagContinuation extends ContinuationImpl {
    public Context context;
    public Location location;
    public Object result;
    public int label;
    public final PushUtils owner;

    public GetBaimServerFlagContinuation(PushUtils pushUtils, ContinuationImpl continuation2) {
        super(continuation2);
        this.owner = pushUtils;
    }

    @Override
    public final Object invokeSuspend(Object result) throws PushException {
        this.result = result;
        // marks the continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return PushUtils.getBaimServerFlag(this.owner, null, null, this);
    }
}
