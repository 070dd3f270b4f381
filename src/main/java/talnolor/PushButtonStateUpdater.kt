/*
 * Loads the current connection's push-button state and passes it to quickactionView when that view
 * is not null.
 */
package talnolor

suspend fun ConnectionDetailsScreen.updatePushButtonState() {
        val connection = currentConnection()
        val pushButtonState: Boolean = loadPushButtonState(connection)

        quickactionView?.setPushButtonState(pushButtonState)
    }
