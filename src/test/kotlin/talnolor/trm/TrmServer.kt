package talnolor.trm

import android.content.Context
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import com.siemens.sdk.flow.poi.PoiManager
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.LibConst
import com.siemens.sdk.flow.utils.SingletonHolder
import org.robolectric.RuntimeEnvironment
import stubs.trm.TrmStandIn

/**
 * One TRM stand-in for the test run: the SDK's clients are singletons that keep the first base URL
 * and the first context (whose preferences hold the opt-in). Those that an earlier test built (a push
 * token handed on, say) are dropped when the stand-in starts, so they are built again against it.
 */
object TrmServer {
    val standIn: TrmStandIn by lazy {
        for (holder in listOf(LibConst::class.java, RetrofitClient::class.java, SingletonHolder::class.java))
            holder.getDeclaredField("instance").apply { isAccessible = true }.set(if (holder == SingletonHolder::class.java) PoiManager else null, null)
        TrmStandIn().start().also { System.setProperty("trm.url", it.url) }
    }
    private val context: Context by lazy { standIn; RuntimeEnvironment.getApplication().also { RetrofitClient.getInstance(it) } }

    /**
     * Retrofit calls back on the main thread only on a device (not under Robolectric's JVM): LiveData takes
     * the callbacks' values as the main thread's, as androidx's InstantTaskExecutorRule does.
     * Undone after the test with setDelegate(null).
     */
    fun liveDataOnAnyThread() = ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
        override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
        override fun postToMainThread(runnable: Runnable) = runnable.run()
        override fun isMainThread() = true
    })

    fun <T> await(read: () -> T?): T? {
        repeat(400) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); read()?.let { return it }; Thread.sleep(50) }
        return null
    }

    /** Stores the user's choice; null removes it, so the app's default applies. */
    fun optIn(on: Boolean?) = context.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE).edit()
        .apply { if (on == null) remove("trmEnabled") else putBoolean("trmEnabled", on) }.commit()
}
