package talnolor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import de.talnolor.tariff.ExternalLink
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** External links of fares: made from linked content, and opened in the app that shows their URL. */
object ExternalLinks {

    /** The link of [content]; without a text of its own it shows [fallbackText]. */
    fun toExternalLink(content: ExternalContent, fallbackText: String?): ExternalLink =
        ExternalLink(content.url, content.text.ifEmpty { fallbackText.orEmpty() })

    /** Opens [link] (ACTION_VIEW of its URL, with [extras]); [navigation] stays on its screen. */
    fun open(activity: Activity, link: ExternalLink, navigation: ScreenNavigation, extras: Bundle?) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)).apply { extras?.let(::putExtras) })
    }
}

/** Whether an app on the device opens [this] link's URL. */
suspend fun ExternalLink.isClickable(context: android.content.Context): Boolean = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(context.packageManager) != null
}

/** The suspend call of [isClickable] with the continuation that a compiled lambda hands in. */
@JvmName("isClickableResumed")
fun ExternalLink.isClickable(context: android.content.Context, continuation: kotlin.coroutines.Continuation<Any?>): Any? {
    val call: suspend ExternalLink.() -> Any? = { isClickable(context) }
    return call.startCoroutineUninterceptedOrReturn(this, continuation)
}

/** Content of a fare's external link. */
object ExternalLinkConverter {
    @JvmStatic
    fun convert(link: ExternalLink) = ExternalContent(link.text, link.url)
}

/** The navigation of the stack that a screen is shown in. */
object ScreenNavigators {
    fun of(fragment: Fragment): ScreenNavigation = LifecycleScopes.getNavigation(fragment)
}

/** A screen whose items link to targets outside the app (ExternalLinkHandler opens them). */
abstract class ExternalLinkFragment : TalnolorFragment()
