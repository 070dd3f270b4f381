package talnolor

/**
 * A listener of a check-in's course (CheckInDelegateLogger logs each call): its start and end, the
 * check-in and its ticket, notifications, and the errors, timeouts and warnings on the way. Named
 * apart from [ResultSink], the controller's interface, whose events reach [ResultSink.Delegate].
 */
interface CheckInListener {
    fun onStart()

    fun onCheckIn(data: CheckIn.Response, checkInData: CheckInData)

    fun onTicket(forRequest: CheckInData, ticket: Ticket)

    fun onNotification(notification: Notification)

    fun onFailure(error: Error)

    fun onTimeout(error: Error)

    fun onWarning(error: Error)

    fun onFinish()
}
