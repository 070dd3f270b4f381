/*
 * Builds user-facing notifications: create looks up the translated text for a NotificationCode,
 * fills its placeholders from the stop, date and durations, and stores the result in a
 * serializable record with optional actions.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.Notification")
data class Notification(val code: Int,
                        val text: String,
                        val isForcedCheckOut: Boolean,
                        val stop: Stop? = null,
                        val maxDuration: Int = -1,
                        val currentDuration: Int = -1,
                        val actions: List<Action>? = null) {
    /**
     * An action's code tells which choice was made: Continue is 0 and Check out is 1.
     */
    @Serializable
    @SerialName("net.belteria.cibo.Notification.Action")
    data class Action(val title: String,
                      val code: Int)  {
        companion object {
            fun continueAction(): Action = Action(ErrorMessages.translate("Notification.Action.Continue") ?: "Continue",
                0)
            fun checkOutAction(): Action = Action(
                ErrorMessages.translate("Notification.Action.CheckOut") ?: "Check out",
                1)
        }
    }
    companion object {
        /**
         * By default a forced check-out gets no actions, while any other notification offers
         * Continue and Check out.
         */
        fun create(code: NotificationCode,
                   isForcedCheckOut: Boolean,
                   stop: Stop? = null,
                   dateStamp: DateTimeValue? = null,
                   maxDuration: Int = -1,
                   currentDuration: Int = -1,
                   actions: List<Action>? = if (isForcedCheckOut) null else listOf(Action.continueAction(),
                       Action.checkOutAction())
        ) : Notification {
            // A missing notification text throws; by contrast, the action titles fall back to
            // fixed English words.
            var text = ErrorMessages.translate("Notification_${code.name}") ?:
            throw IllegalStateException("Could not find translation for notification $code")
            // Placeholders in the translated text and their values
            val replaces = mapOf("%MaxDuration%" to maxDuration.toString(),
                "%CurrentDuration%" to currentDuration.toString(),
                "%RemainingDuration%" to "${(maxDuration - currentDuration)}",
                "%Stop%" to (stop?.name ?: ""),
                "%Date%" to (dateStamp?.format("dd.MM.yyyy") ?: ""),
                "%Time%" to (dateStamp?.format("HH:mm") ?: ""))
            // Each placeholder is replaced wherever it appears. With the default durations of -1,
            // %RemainingDuration% becomes "0", and a null stop or date leaves an empty string.
            replaces.forEach { (key, value) ->
                text = text.replace(key, value)
            }
            return Notification(code.code,
                text,
                isForcedCheckOut,
                stop,
                maxDuration,
                currentDuration,
                actions)
        }
    }
}
