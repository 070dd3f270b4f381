/*
 * Continuation state for the suspending createSearchOnTripRequest in HciConnectionService; when
 * resumed it stores the result it was given and calls that method again, passing itself so the
 * call can continue from the saved label, result, service and builder fields.
 */
package talnolor;

@cr3(c = "de.talnolor.hci.service.HciConnectionService", f = "HciConnectionService.kt", l = {116}, m = "createSearchOnTripRequest")
public final class CreateSearchOnTripRequestContinuation extends t23 {
    public HciConnectionService stateHolder;
    public RequestBuilder requestBuilder;
    public Object result;
    public int label;
    public final HciConnectionService service;

    public CreateSearchOnTripRequestContinuation(HciConnectionService service, t23 continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label while keeping its lower bits; the method is re-entered with
        // null as its first argument.
        this.label |= Integer.MIN_VALUE;
        return service.createSearchOnTripRequest(null, this);
    }
}
