/*
 * Continuation state for the registered-purchase suspend function of the payment use case, which
 * resumes it by calling PaymentProcessor.purchaseTicket with this object.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobility.zvp.model.purchase.ZvpPurchaseUseCase", f = "ZvpPurchaseUseCase.kt", l = {94, 110}, m = "startRegisteredPurchase")
public final class ZvpRegisteredPurchaseState extends ContinuationImpl {
    public PaymentProcessor savedUseCase;
    public Object pendingResult;
    public int resumeLabel;
    public final PaymentProcessor useCase;

    public ZvpRegisteredPurchaseState(PaymentProcessor viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.useCase = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.pendingResult = obj;
        // The sign bit tells the suspend function that it is being resumed.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Only the continuation carries data here; the nulls stand for arguments that the resumed
        // function restores from its saved state.
        return PaymentProcessor.purchaseTicket(this.useCase, null, null, null, null, this);
    }
}
