/*
 * Collects the OS release, a display name for the device, the model, the app version, the app
 * label and the package name into one DeviceInfo.
 */
package talnolor

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

/**
 * Allows to create a [DeviceInfo] object to provide device information.
 */
object DeviceInfoProvider {

    /**
     * Returns [DeviceInfo] for the given [context]
     */
    @JvmStatic
    fun createDeviceInfo(context: ContextHolder) = with(context) {
        with(this.context) {
            val osVersionString: String = Build.VERSION.RELEASE
            val sdk: Int = Build.VERSION.SDK_INT
            // The name falls back in order: the secure bluetooth_name (only up to API level S),
            // then the global device name, then Build.MODEL. For example, on API 33 the first step
            // is skipped.
            val deviceName: String = if (sdk <= Build.VERSION_CODES.S) {
                Settings.Secure
                    .getString(contentResolver, "bluetooth_name")
            } else {
                null
            }
                ?: Settings.Global.getString(contentResolver, Settings.Global.DEVICE_NAME)
                ?: Build.MODEL
            val deviceModel = Build.MODEL

            val packageManager = packageManager
            val packageName = packageName
            // API 33 and up use the flags-object overload of getPackageInfo. Older versions use
            // the int-flags overload.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else packageManager.getPackageInfo(packageName, 0)
            // A missing versionName becomes an empty string.
            val version = packageInfo.versionName ?: ""
            val applicationInfo = applicationInfo
            // A labelRes of 0 means there is no string resource, so the non-localized label is
            // used instead.
            val appName = if (applicationInfo.labelRes == 0) applicationInfo.nonLocalizedLabel.toString()
            else getString(applicationInfo.labelRes)
            val identifier = packageName

            DeviceInfo(
                osVersionString,
                deviceName,
                deviceModel,
                version,
                appName,
                identifier
            )
        }
    }
}
