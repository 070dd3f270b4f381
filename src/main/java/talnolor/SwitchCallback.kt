/*
 * Runs one of three callbacks chosen by kind. Kind 0 sets a semantics description from a string,
 * and kind 1 calls a method on a CropImageActivity. Any other value configures a Ktor
 * HttpClientConfig: it always installs HttpCache and ContentNegotiation. It adds UserAgent and a
 * request observer only when the holder's settings provide them.
 */
package talnolor

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

import com.canhub.cropper.CropImageActivity

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

internal class SwitchCallback(private val kind : Int, private val ic : Any) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        when (kind) {
            0 -> setSemanticsDescription(p1 as SemanticsPropertyReceiver, ic as String)
            1 -> (ic as CropImageActivity).s()
            else -> {
                // The cast throws ClassCastException if the argument is not an HttpClientConfig.
                p1 as HttpClientConfig<*>
                p1.g = true
                p1.install(HttpCache, HttpCacheSetup()) // cache for http requests
                p1.install(ContentNegotiation, ContentNegotiationSetup())
                val holder = ic as ClientConfigHolder
                holder.settings.userAgent?.let { // set the user agent header
                    p1.install(UserAgent) {
                        agent = it
                    }
                }
                holder.settings.requestObserver?.let { // install the request observer
                    ClientPluginInstaller.install(p1, it)
                }
            }
        }
    }
}
