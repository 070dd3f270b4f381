package talnolor.trm

import android.content.Context
import com.siemens.sdk.flow.repository.service.RetrofitClient
import org.robolectric.RuntimeEnvironment
import stubs.trm.TrmStandIn

/**
 * One TRM stand-in for the test run: the SDK's clients are singletons that keep the first base URL
 * and the first context (whose preferences hold the opt-in).
 */
object TrmServer {
    val standIn: TrmStandIn by lazy { TrmStandIn().start().also { System.setProperty("trm.url", it.url) } }
    private val context: Context by lazy { standIn; RuntimeEnvironment.getApplication().also { RetrofitClient.getInstance(it) } }

    fun optIn(on: Boolean) = context.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE).edit().putBoolean("trmEnabled", on).commit()
}
