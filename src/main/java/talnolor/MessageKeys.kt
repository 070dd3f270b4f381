/*
 * Builds message lookup keys from enum names: errorKey(X) gives Error_X, adding check type Y gives
 * Error_X_Y, and notifications give Notification_Z.
 */
package talnolor

object MessageKeys {
    @JvmStatic
    fun errorKey(code: ErrorCode, checkType: CheckType? = null): String =
        if (checkType == null) {
            "Error_" + code.name
        } else {
            "Error_" + code.name + "_" + checkType.name
        }

    @JvmStatic
    fun notificationKey(code: NotificationCode): String {
        return "Notification_" + code.name
    }
}
