package talnolor;

import android.app.Notification;
import android.app.Service;

public final class ForegroundServiceCompat {
    // 8 is the location foreground service type.
    public static void startForeground(Service service, int id, Notification notification) {
        // This three-argument startForeground overload exists only from API level 29.
        service.startForeground(id, notification, 8);
    }
}
