package de.talnolor.ui.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import de.talnolor.utils.concurrency.ControlledRunner
import java.net.URL
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talnolor.LoadUrlCoroutine

/**
 * An image view that shows the image at [url]; when the URL gives none, the drawable of the
 * fallback provider. A new URL cancels the load still running.
 */
class OnlineImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    val loadRunner = ControlledRunner<Drawable?>()

    /** Makes the drawable shown when the URL gives none. */
    val fallbackProvider = AtomicReference<(() -> Drawable?)?>(null)

    var loading = false

    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var url: String? = null
        set(value) {
            field = value
            loading = true
            scope.launch { LoadUrlCoroutine(this@OnlineImageView).run(this) }
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    companion object {
        /** The image at [url], or null when it can't be fetched or decoded. */
        @JvmStatic
        suspend fun loadDrawable(view: OnlineImageView, url: String): Drawable? = withContext(Dispatchers.IO) {
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
                ?.let { BitmapDrawable(view.resources, it) }
        }
    }
}
