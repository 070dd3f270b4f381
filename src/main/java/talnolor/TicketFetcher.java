package talnolor;

/**
 * Each call takes a continuation as its last argument.
 */
public interface TicketFetcher {
    Object fetchDetails(TicketDto ticketDto, Continuation2 continuation);
    Object refreshTickets(TicketRequest request, TicketContinuation continuation);
    Object fetchTickets(ConfirmReserveRequestDto confirmReserveRequestDto, ReservationConfirmContinuation reservationConfirmContinuation);
}
