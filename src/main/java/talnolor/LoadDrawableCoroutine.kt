package talnolor

import android.graphics.drawable.Drawable
import de.talnolor.ui.view.OnlineImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadDrawableCoroutine(val view: OnlineImageView)  {

    suspend fun run(): Drawable? {
        view.url?.let {
            // A null result from the URL exits the let and continues to the fallback.
            return OnlineImageView.loadDrawable(view, it) ?: return@let
        }

        // No image from the URL: fall back to the provider, if one is set
        return view.fallbackProvider.get()?.let {
            // The provider runs on the IO dispatcher, not in the caller's context.
            withContext(Dispatchers.IO) {
                it.invoke()
            }
        }
    }
}
