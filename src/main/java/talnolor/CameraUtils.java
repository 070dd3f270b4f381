/*
 * Chooses a camera index. A non-negative argument is checked against the device's camera count. A
 * negative argument picks the first back-facing camera, or index 0 if there is none.
 */
package talnolor;

import android.hardware.Camera;
import android.util.Log;

public final class CameraUtils {
    public static int findCameraId(int i) {
        boolean explicitId;
        int numberOfCameras = Camera.getNumberOfCameras();
        // With no cameras, the result is -1 whatever the argument is.
        if (numberOfCameras == 0) {
            Log.w("haf.igc", "No cameras!");
            return -1;
        }
        if (i >= 0) {
            explicitId = true;
        } else {
            explicitId = false;
        }
        if (!explicitId) {
            // look for the first back-facing camera
            for (i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
            }
        }
        // With two cameras, argument 1 gives 1 and argument 5 gives -1; a search that finds no
        // back camera ends at i == 2 and returns 0.
        if (i < numberOfCameras) {
            return i;
        }
        if (explicitId) {
            return -1;
        }
        return 0;
    }
}
