/*
 * Holds the suspended state of AndroidEdgeEffectOverscrollEffect.applyToFling: a long, an effect
 * reference, the state label and the last result. On resumption, invokeSuspend stores the result
 * and calls applyToFling again with this object as its continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect", f = "AndroidOverscroll.android.kt", l = {533, 559}, m = "applyToFling-BMRW4eQ")
public final class ApplyToFlingContinuation extends ContinuationImpl {
    public long J$0;
    public AndroidEdgeEffectOverscrollEffect L$0;
    public int label;
    public Object result;
    public final AndroidEdgeEffectOverscrollEffect this$0;

    public ApplyToFlingContinuation(AndroidEdgeEffectOverscrollEffect effect, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = effect;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit marks this call as a resumption through this object, while the lower
        // bits keep the state number.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.applyToFling(0L, null, this);
    }
}
