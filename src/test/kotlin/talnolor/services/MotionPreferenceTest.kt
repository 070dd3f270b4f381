/*
 * Tests MotionPreferenceProvider switching tracking on and off through a plain ActionBarHost
 * subclass. Each host() call initializes the provider with a default configuration and a callback
 * that collects tracking event names into events. It then builds the activity that the provider
 * uses for permission requests. The stored state is read back from the haf-motion preferences
 * under active, with false as the default.
 */
package talnolor.services

import android.Manifest
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.ActionBarHost
import talnolor.MotionPreference
import talnolor.MotionPreferenceProvider

/**
 * An empty subclass gives Robolectric a concrete activity type to build.
 */
class MotionHost : ActionBarHost()

@RunWith(RobolectricTestRunner::class)
class MotionPreferenceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()

    private fun host(): MotionHost {
        // Initializing the provider comes before building the activity, so the provider is
        // configured before any call to setActive.
        MotionPreferenceProvider.initialize(app, MotionPreference.Configuration()) { events.add(it) }
        return Robolectric.buildActivity(MotionHost::class.java).setup().get()
    }

    private fun stored() = app.getSharedPreferences("haf-motion", 0).getBoolean("active", false)

    /** services-25: the user switches motion tracking on (permission granted) and off; the state is kept in prefs haf-motion. */
    @Test
    fun switchOnAndOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val host = host()
        // setActive returns the resulting state, so switching on with the permission granted
        // yields true.
        assertTrue(runBlocking { MotionPreferenceProvider.setActive(true, host) })
        assertTrue(stored())
        assertFalse(runBlocking { MotionPreferenceProvider.setActive(false, host) })
        assertFalse(stored())
        // One event is recorded per switch, in call order.
        assertEquals(listOf("motion-tracking-on", "motion-tracking-off"), events)
    }

    /** services-25: switching on asks for the permission; refused, tracking stays off and off is stored. */
    @Test
    fun refusedPermissionKeepsItOff() {
        // Seeding true first shows that a refusal actively writes false rather than leaving the
        // earlier value.
        app.getSharedPreferences("haf-motion", 0).edit().putBoolean("active", true).commit()
        val host = host()
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val result = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { MotionPreferenceProvider.setActive(true, host) }
        val request = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACTIVITY_RECOGNITION), request.requestedPermissions.toList())
        // Delivering DENIED resumes the suspended setActive, which returns false and overwrites
        // the seeded true.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(runBlocking { result.await() })
        assertFalse(stored())
    }
}
