/*
 * Ticket operations in coroutine style: each takes a request object plus a continuation and
 * returns an Object.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface TicketFetcher {
    Object fetchDetails(TicketDto ticketDto, ContinuationImpl continuation);
    Object refreshTickets(TicketRequest request, TicketContinuation continuation);
    Object fetchTickets(ConfirmReserveRequestDto confirmReserveRequestDto, ReservationConfirmContinuation reservationConfirmContinuation);
}
