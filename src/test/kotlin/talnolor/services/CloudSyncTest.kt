/*
 * Checks the cloud sync of connection profiles against a cloud server whose url is passed through
 * the cloud.url system property and removed after each test. The first test signs in by writing a
 * user token into CloudStorage, seeds that user's cloud profiles, saves a local profile and
 * refreshes the repository. It expects both lists merged locally and uploaded. The second test
 * calls CloudProfileSync.sync with a checksum prefix the server does not accept and expects a read
 * error, no merge and an unchanged cloud value. The prefix is set in MainConfig properties after
 * the activity is built.
 */
package talnolor.services

import android.os.Looper
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.cloud.CloudStandIn
import talnolor.CloudError
import talnolor.CloudProfileSync
import talnolor.CloudStorage
import talnolor.ConnectionProfile
import talnolor.Profiles
import talnolor.TalnolorRequestParams
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {
    /**
     * The property is set as soon as the server starts, before any activity is built, so code that
     * reads cloud.url gets this server.
     */
    private val cloud = CloudStandIn("secret").start().also { System.setProperty("cloud.url", it.url) }

    @After
    fun stop() {
        // The property is removed before the server stops, so no later test picks up its url.
        System.clearProperty("cloud.url")
        cloud.stop()
    }

    /** services-17: a refresh of the connection profiles merges them with the user's cloud safe (checksum of the prefix, token and key) and uploads the merged list. */
    @Test
    fun profilesMergedWithCloud() {
        Robolectric.buildActivity(TalnolorApp::class.java).setup()
        // Enables the cloud and sets the checksum prefix to the one the server was started with.
        listOf("CLOUD_ENABLED" to "true", "CLOUD_CHECKSUM_PREFIX" to "secret").forEach { MainConfig.instance.properties.properties.setProperty(it.first, it.second) }
        // the cloud's sign-in is not rebuilt: the token is the test's own
        CloudStorage.map.putString("cloud.userToken", "user-1")
        // Cloud values are keyed by user token and value name; the seeded list holds one profile
        // that the device does not have.
        cloud.values["user-1" to "hfsMobilityProfiles"] = """[{"name":"Weekend","params":"type=0\n"}]"""
        val repository = Profiles.repository()
        repository.save(ConnectionProfile(TalnolorRequestParams()).apply { name = "Commute" }, false)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(repository.canRefresh())
        // refresh runs asynchronously; getRefreshing turning false marks its end.
        repository.refresh()
        idleUntil { repository.getRefreshing()!!.value == false }
        assertTrue(repository.getProfiles().value!!.map { it.name }.containsAll(listOf("Commute", "Weekend")))
        val uploaded = cloud.values["user-1" to "hfsMobilityProfiles"]!!
        // The uploaded JSON is passed as the assertion message so that a failure shows it.
        assertTrue(uploaded, uploaded.contains("\"Commute\"") && uploaded.contains("\"Weekend\""))
    }

    /** services-17: with a checksum the cloud refuses (another prefix) the sync reports a read error and neither merges nor uploads. */
    @Test
    fun refusedChecksumIsReported() {
        Robolectric.buildActivity(TalnolorApp::class.java).setup()
        // A prefix other than the server's makes the checksum fail.
        listOf("CLOUD_ENABLED" to "true", "CLOUD_CHECKSUM_PREFIX" to "other").forEach { MainConfig.instance.properties.properties.setProperty(it.first, it.second) }
        CloudStorage.map.putString("cloud.userToken", "user-2")
        cloud.values["user-2" to "hfsMobilityProfiles"] = "[]"
        // The blocking queue carries the error from whatever thread runs the error callback to the
        // test thread.
        val results = java.util.concurrent.LinkedBlockingQueue<CloudError>()
        var merged = false
        CloudProfileSync.sync(listOf(ConnectionProfile(null).apply { name = "Local" }), { merged = true }) { results.add(it) }
        // Waits up to five seconds; a null from poll fails the test through !!.
        val error = results.poll(5, java.util.concurrent.TimeUnit.SECONDS)!!
        assertEquals(CloudError.Type.CLOUD_READ_ERROR, error.type)
        assertEquals("status 2", error.message)
        assertFalse(merged)
        // The seeded value is unchanged, so no upload took place.
        assertEquals("[]", cloud.values["user-2" to "hfsMobilityProfiles"])
    }
}
