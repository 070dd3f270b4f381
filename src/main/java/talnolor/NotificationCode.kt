package talnolor

/** Codes of the notifications the CiBo backend and the trip monitor raise; [code] is the wire value. */
enum class NotificationCode(val code: Int) {
    CheckOutFinished(1),
    CheckOutStarted(2),
    DetectedMockLocation(3),
    ExitVehicleNoTransitStationBeOut(4),
    ExitVehicleNoTransitStationSuggestion(5),
    LeftValidTrafficNetwork(6),
    LeftValidTrafficNetworkWarning(7),
    MaxStopStayDurationExceeded(8),
    MaxStopStayDurationExceededLastWarning(9),
    MaxStopStayDurationExceededWarning(10),
    MaxTravelTimeExceeded(11),
    MaxTravelTimeExceededLastWarning(12),
    MaxTravelTimeExceededWarning(13),
    MissingLocationPermission(14),
    RemindToCheckOut(15),
    StoppedUsingPublicTransportBeOut(16),
    StoppedUsingPublicTransportSuggestion(17),
    StoppedUsingPublicTransportWarning(18),
}
