/*
 * Clears the notification delegate of a NotificationManager by setting it to null.
 */
package talnolor;

import android.app.NotificationManager;

public final class NotificationHelper {

    public static void disableNotificationDelegate(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }
}
