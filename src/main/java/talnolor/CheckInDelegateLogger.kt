/*
 * Implements each overridden CheckInListener callback by writing one fixed line to a span logger
 * created once for this object. No callback reads its arguments, so the output records only which
 * events fired and in what order.
 */
package talnolor

object CheckInDelegateLogger : CheckInListener {
    /**
     * One logger is shared by every callback below, because the object is a singleton.
     */
    val subLogger = MessageFactory.createSpan("CiBo", "name", "CiBo")

    override fun onCheckIn(data : CheckIn.Response, checkInData : CheckInData) {
        // The message is passed as a lambda and the tag "Delegate:" is the same in every callback,
        // so only the text names the event.
        subLogger.log("Delegate:") { "onCheckIn" }
    }

    override fun onFailure(error : Error) { subLogger.log("Delegate:") { "onFailure" } }


    override fun onFinish() { subLogger.log("Delegate:") { "onFinish" } }

    override fun onNotification(notification : Notification) {
        subLogger.log("Delegate:") { "onNotification" }
    }

    override fun onStart() { subLogger.log("Delegate:") { "onStart" } }

    override fun onTicket(forRequest : CheckInData, ticket : Ticket) {
        subLogger.log("Delegate:") { "onTicket" }
    }

    override fun onTimeout(error : Error) { subLogger.log("Delegate:") { "onTimeout" } }
    override fun onWarning(error : Error) { subLogger.log("Delegate:") { "onWarning" } }
}
