/*
 * Combines an AgreementsResult that carries a payment methods response with a map. It yields a
 * result of the same kind that carries the payment method whose id matches the captured one.
 * invoke builds a new instance for each call, stores the two inputs in L$0 and L$1, and runs
 * invokeSuspend at once. There is no suspension point, so the mapped state comes back directly. A
 * missing response or an unmatched id yields a null payment method.
 */
package talnolor;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import java.util.Iterator;
import java.util.Map;

@DebugMetadata(c = "de.rendavia.mobility.zvp.model.payment.ZvpPaymentMethodRepository$getPaymentMethodByIdFlow$1", f = "ZvpPaymentMethodRepository.kt", l = {}, m = "invokeSuspend")
public final class PaymentMethodFlowContinuation extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public AgreementsResult L$0;
    public Map L$1;
    public final long $id;

    // Arity 3 matches invoke's two inputs plus the continuation.
    public PaymentMethodFlowContinuation(long id, Continuation<? super PaymentMethodFlowContinuation> completion) {
        super(3, (Continuation) completion);
        this.$id = id;
    }

    @Override
    public final Object invoke(Object object0, Object object1, Object object2) {
        AgreementsResult state = (AgreementsResult) object0;
        Map map0 = (Map) object1;
        Continuation continuation0 = (Continuation) object2;
        // A new instance per call keeps concurrent invocations from sharing L$0 and L$1.
        PaymentMethodFlowContinuation continuation1 = new PaymentMethodFlowContinuation(this.$id, continuation0);
        continuation1.L$0 = state;
        continuation1.L$1 = map0;
        return continuation1.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object0) {
        CoroutineSingletons coroutineSingletons0 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object0);
        AgreementsResult state = this.L$0;
        Map map0 = this.L$1;
        Object data = state.getValue();
        PaymentMethod paymentMethod = null;
        if (data != null) {
            // A non-null value is cast to PaymentMethodsResponse, so a value of any other type
            // throws ClassCastException.
            Iterator iterator0 = ((Iterable) ((PaymentMethodsResponse) data).paymentMethods).iterator();
            Object candidate;
            // Searches in order for the first entry whose id equals the captured id; e.g. ids 3,
            // 7, 7 with id 7 pick the first 7, and no match leaves candidate null.
            do {
                if (!iterator0.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = iterator0.next();
            } while (((PaymentMethodDto) candidate).id != this.$id);
            PaymentMethodDto paymentMethodDto0 = (PaymentMethodDto) candidate;
            if (paymentMethodDto0 != null) {
                paymentMethod = CardMapper.mapCard(paymentMethodDto0, map0);
            }
        }
        // Rewrap the found payment method in the same kind of state.
        if (paymentMethod != state.getValue()) {
            // This point is reached unless the mapped method and the held value are the same
            // reference, which only happens when both are null; e.g. a Loading state with no data
            // and no match is returned unchanged. Success and Loading get the new value, while
            // Failure keeps its extra data through Companion.failure.
            if (state instanceof AgreementsResult.Success) {
                state = new AgreementsResult.Success<>(paymentMethod);
            } else if (state instanceof AgreementsResult.Failure) {
                AgreementsResult.Failure failure = (AgreementsResult.Failure) state;
                state = AgreementsResult.Companion.failure(paymentMethod, failure.getExtra());
            } else {
                if (!(state instanceof AgreementsResult.Loading)) {
                    // Any other AgreementsResult subtype throws, so every new subtype needs its own
                    // branch here.
                    throw new NoWhenBranchMatchedException();
                }
                state = new AgreementsResult.Loading<>(paymentMethod);
            }
        }
        return state;
    }
}
