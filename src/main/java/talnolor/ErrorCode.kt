package talnolor

/**
 * Error codes of the check-in SDK. Negative codes are the ones the CiBo backend sends in an error
 * reply (ErrorModel.messageID); the positive ones are raised on the device.
 */
enum class ErrorCode(val code: Int) {
    UnknownError(0),
    RequestFailed(1),
    RequestTimeOut(2),
    NoInternetConnection(3),
    InvalidResponse(4),
    Unauthorized(5),
    MissingLocationPermission(6),
    LocationServicesDisabled(7),
    ReducedAccuracyLocations(8),
    CouldNotGetCurrentPosition(9),
    DetectedMockLocation(10),
    NoStopsNearby(11),
    UserNotLoggedIn(12),
    UserDataOrganizationNameNotAvailable(13),
    AccessTokenExpired(14),
    NonMatchingProfileIdForActiveCheckIn(15),
    InternalError(16),
    ActiveCheckIn(-1001),
    NoActiveCheckIn(-1002),
    UserBlocked(-1003),
    ActiveCheckInWithoutConfirmation(-1004),
    NoPaymentProviderAvailable(-1005),
    NoPaymentProviderAvailableForUser(-1006),
    NoOrderWindowAvailable(-1007),
    StopNotMatchingCoordinate(-1008),
    PriceCalculation(-1009),
    InvalidTrafficNetwork(-1064);

    companion object {
        /** The code's entry; a code that none has is UnknownError. */
        fun fromCode(code: Int): ErrorCode = entries.firstOrNull { it.code == code } ?: UnknownError
    }
}
