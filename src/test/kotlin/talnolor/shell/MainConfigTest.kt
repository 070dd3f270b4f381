/*
 * Reads the property file bundled with the app through PropertyConfig and checks that absent or
 * unusable values give the caller's default. It then checks that MainConfig maps the same
 * SYSTEM_REQUEST_DESIGN value to its enum.
 */
package talnolor.shell

import de.talnolor.app.MainConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.PropertyConfig

@RunWith(RobolectricTestRunner::class)
class MainConfigTest {

    @Test
    fun configFileShippedWithTheAppIsReadWithCodeDefaultsForTheRest() {
        // Robolectric supplies the application context from which the bundled configuration is
        // read.
        val config = PropertyConfig(RuntimeEnvironment.getApplication())
        assertEquals("GROUPED", config.getString("SYSTEM_REQUEST_DESIGN", null))
        assertEquals("fallback", config.getString("NOT_CONFIGURED", "fallback"))
        // non-numeric and missing values give the default
        assertEquals(7, config.getInt("SYSTEM_REQUEST_DESIGN", 7))
        assertEquals(3, config.getInt("NOT_CONFIGURED", 3))

        MainConfig.init(RuntimeEnvironment.getApplication())
        assertEquals(MainConfig.SystemRequestDesign.GROUPED, MainConfig.instance.systemRequestDesign())
    }
}
