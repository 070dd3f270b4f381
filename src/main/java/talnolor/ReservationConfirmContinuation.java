/*
 * Saves confirmReservation's state between suspensions: a boolean local, the latest result and the
 * resume label. Resuming stores the result and sets label's top bit so the call counts as a
 * resumption. It then calls confirmReservation on the owner again with null and false arguments
 * and this continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobility.zvp.model.reservation.ZvpXixoReservationService", f = "ZvpXixoReservationService.kt", l = 67, m = "confirmReservation")
public final class ReservationConfirmContinuation extends ContinuationImpl {
    public boolean Z$0;
    public Object result;
    public int label;
    public final ZvpXixoReservationService owner;

    public ReservationConfirmContinuation(ZvpXixoReservationService owner, ContinuationImpl continuation0) {
        super(continuation0);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object0) {
        this.result = object0;
        this.label |= 0x80000000;
        return this.owner.confirmReservation(null, false, null, null, this);
    }
}
