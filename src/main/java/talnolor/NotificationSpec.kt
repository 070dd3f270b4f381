package talnolor

/**
 * A notification rule of a trip (check-out reminders, stop-stay alerts, ...). The trip's monitor
 * hands it every tracking event and the minute ticks, and the user's answers to its notifications.
 */
interface NotificationSpec {
    /** The result of the user's [action] (0 continue, 1 check out) on a notification with [code]; null when the code is not this rule's. */
    fun create(code: NotificationCode, action: Int): NotificationResult?

    /** Looks at [event] (null on a timer tick) at time [now]; a notification that is due, or null. */
    fun evaluate(now: DateTimeValue, event: LocationEvent?): NotificationResult?

    /** What a rule asks for: a notification to show, the check-out type it stands for, and how it is handled. */
    data class NotificationResult(
        val notification: Notification?,
        val checkOutType: CheckOutPayload.CheckOutType,
        val stopInfo: LocationEvent.StopInfo? = null,
        val showSuggestedJourneySelection: Boolean? = null,
        val activate: Boolean = false,
        val remove: Boolean = false,
        val canBeMuted: Boolean = false,
        val replaceGroup: Boolean = false,
        val shouldDismiss: Boolean = false,
    )
}

/** A rule's result that becomes due at [time]; once it has fired (or a later one has), it is [muted]. */
class PendingStopAlert(val time: DateTimeValue, val result: NotificationSpec.NotificationResult) {
    var muted: Boolean = false

    fun isDue(now: DateTimeValue): Boolean = !muted && time <= now
}

/** A rule that only answers the user's actions on its notification, and raises that notification again when asked ([getDefaultAction]). */
abstract class NotificationHandler : NotificationSpec {
    abstract fun getDefaultAction(): NotificationSpec.NotificationResult

    override fun evaluate(now: DateTimeValue, event: LocationEvent?): NotificationSpec.NotificationResult? = null
}
