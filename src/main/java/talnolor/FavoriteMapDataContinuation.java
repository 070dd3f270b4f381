/*
 * Holds toMapData's state on FavoriteLocationsProvider while that call is suspended: a saved
 * Context, the last result and the resume label. On resume it stores the result and sets the sign
 * bit of label, the flag Kotlin state machines use to tell a resumption from a fresh call. It then
 * re-enters toMapData with this continuation and null for the other arguments.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import android.content.Context;

@DebugMetadata(c = "de.talnolor.maps.manager.FavoriteLocationsProvider", f = "FavoriteLocationsProvider.kt", l = 86, m = "toMapData")
public final class FavoriteMapDataContinuation extends ContinuationImpl {
    public Context L$0;
    public Object result;
    public int label;
    public final FavoriteLocationsProvider owner;

    public FavoriteMapDataContinuation(FavoriteLocationsProvider owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.toMapData(null, null, this);
    }
}
