package talnolor;

/**
 * Holds purchaseTicket locals, such as the saved use case, between suspension points.
 */
@ContinuationDebugInfo(c = "de.rendavia.mobility.zvp.model.purchase.ZvpPurchaseUseCase", f = "ZvpPurchaseUseCase.kt", l = {94, 110}, m = "startRegisteredPurchase")
public final class ZvpRegisteredPurchaseState extends Continuation2 {
    public PaymentProcessor savedUseCase;
    public Object pendingResult;
    public int resumeLabel;
    public final PaymentProcessor useCase;

    public ZvpRegisteredPurchaseState(PaymentProcessor viewModel, Continuation2 continuation) {
        super(continuation);
        this.useCase = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.pendingResult = obj;
        // The sign bit tells the suspend function that it is being resumed.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Nulls fill the real parameters; on resume the call reads its state from this object.
        return PaymentProcessor.purchaseTicket(this.useCase, null, null, null, null, this);
    }
}
