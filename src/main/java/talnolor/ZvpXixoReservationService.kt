package talnolor

/**
 * The XiXo check-in's reservations at the reservation service (ReservationApi): a reservation is
 * confirmed once the payment provider is back ([success] false: the user cancelled there).
 */
class ZvpXixoReservationService(private val api: ReservationApi) {
    suspend fun confirmReservation(orderRefId: String?, success: Boolean, serviceType: String, paypalDeviceId: String?) {
        api.fetchTickets(ConfirmReserveRequestDto(orderRefId, success, serviceType, paypalDeviceId))
    }
}
