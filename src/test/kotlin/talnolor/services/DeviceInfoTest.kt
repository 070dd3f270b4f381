/*
 * Checks DeviceInfoProvider.createDeviceInfo on the Robolectric device. The OS release and model
 * come from Build, the device name from the global settings, and the app version, label and
 * package from the package manager. setVersion reinstalls the app's own package info with a chosen
 * version name, so both a set name and a null name can be tested. Without a device name setting
 * the model fills deviceName, and a null version name becomes an empty string.
 */
package talnolor.services

import android.os.Build
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.ContextHolder
import talnolor.DeviceInfoProvider

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun setVersion(name: String?) {
        // Sets versionName on the PackageInfo returned for the app and installs it through the
        // shadow package manager, so later lookups return that name.
        val info = app.packageManager.getPackageInfo(app.packageName, 0).apply { versionName = name }
        shadowOf(app.packageManager).installPackage(info)
    }

    /** services-16: the device info names the OS release, the device's set name, model, app version, label and package. */
    @Test
    fun deviceInfoOfTheApp() {
        setVersion("4.2")
        // Writes the user-set device name into the global settings, where the provider is expected
        // to read it.
        Settings.Global.putString(app.contentResolver, Settings.Global.DEVICE_NAME, "Kitchen phone")
        val info = DeviceInfoProvider.createDeviceInfo(ContextHolder(app))
        assertEquals(Build.VERSION.RELEASE, info.version)
        assertEquals("Kitchen phone", info.deviceName)
        assertEquals(Build.MODEL, info.deviceModel)
        assertEquals("4.2", info.appVersion)
        assertEquals(app.packageName, info.appIdentifier)
        assertEquals(app.packageManager.getApplicationLabel(app.applicationInfo).toString(), info.appName)
    }

    /** services-16: without a set device name the model is used, without a version name "". */
    @Test
    fun modelWithoutDeviceName() {
        // No DEVICE_NAME is written in this test, so deviceName falls back to the model.
        setVersion(null)
        val info = DeviceInfoProvider.createDeviceInfo(ContextHolder(app))
        assertEquals(Build.MODEL, info.deviceName)
        assertEquals("", info.appVersion)
    }
}
