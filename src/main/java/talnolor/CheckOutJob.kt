/*
 * Checks out a journey in steps: an optional selection is checked out first, then the check-out
 * service is called with the journey and the selected check-in code, and a successful result is
 * mapped into a success update. Error, cancel and failure updates are posted only when
 * shouldSendToWearOs is true, while the success update is always posted and a finished
 * notification follows unless silent is set.
 */
package talnolor

class CheckOutJob(
    val selection: Selection<SelectedItem, TicketUpdate.Detail>?,
    val controller: ControllerImpl,
    val selectedCheckInCode: String,
    val shouldSendToWearOs: Boolean,
    val journeyIdentifier: CheckInInfo,
    val silent: Boolean,
    val stop: LocationEvent.StopInfo,
    val time: EventTime,
    val context: CheckOutContext
)
{
    suspend operator fun invoke()
    {
        val journeyIdentifier = this.journeyIdentifier
        val selectedCheckInCode = this.selectedCheckInCode
        val shouldSendToWearOs = this.shouldSendToWearOs
        val controller = this.controller

        if (selection != null)
        {
            // A non-null error from the selection step marks the check-in inactive and returns
            // before the service is called.
            val qError = controller.checkOutSelection(selection, selectedCheckInCode)
            if (qError != null)
            {
                controller.checkInState.isActive = false

                if (shouldSendToWearOs)
                {
                    val outcome = CheckOutErrorUpdate(qError)
                    controller.updateState(null, outcome)
                }

                return
            }
        }

        val wrappedKF = controller.checkOutService.checkOut(journeyIdentifier, selectedCheckInCode)

        if (wrappedKF.isFailure)
        {
            // Failures are expected to carry an ErrorException, whose error supplies the code.
            var qError = (wrappedKF.exceptionOrNull() as ErrorException).error
            val code = qError.code

            // -1017: the check-in is cleared without an error.
            if (code == -1017)
            {
                controller.clearCheckIn()
                if (shouldSendToWearOs)
                {
                    val outcome = CheckOutCancelledUpdate()
                    controller.updateState(null, outcome)
                }
                return
            }

            // Code -1064 wraps the original error as an invalid traffic network error for the
            // check-out operation, and other codes pass through unchanged; on this path the
            // check-in is not cleared.
            qError = if (code == -1064) ErrorInfo(ErrorCode.InvalidTrafficNetwork, Operation.CheckOut, qError) else qError

            if (shouldSendToWearOs)
            {
                val outcome = CheckOutFailedUpdate(qError)
                controller.updateState(null, outcome)
            }
            return
        }

        val kf = wrappedKF.getOrNull()!!
        // Mapping combines the service result with the check-in stop and time held in
        // journeyIdentifier.
        val wrappedMo = controller.dependencies.checkOutMapper.map(kf, journeyIdentifier.checkInStop, journeyIdentifier.checkInTime)

        controller.clearCheckIn()

        val outcome = CheckOutSuccessUpdate(wrappedMo, context)
        controller.updateState(null, outcome)

        if (!silent)
        {
            Notification2.create(
                NotificationCode.CheckOutFinished, false, NotificationData.from(stop), time
            ).let { notification ->
                controller.notificationCenter().post(notification, true)
            }
        }
    }
}
