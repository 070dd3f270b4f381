package talnolor

import android.os.Bundle
import android.webkit.WebView
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeNonNull
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Keeps the result of a web redirect of a [TalnolorFragment] and saves it with the fragment's state.
 */
class RedirectController(private val fragment: TalnolorFragment) {

    /**
     * Restores [enabled] and [resultData] from a saved state [bundle].
     */
    private fun restoreState(bundle: Bundle) {
        // Defaults to false when the key is absent.
        enabled = bundle.getBoolean("enabled", false)
        val serializer = RedirectResult.serializer()
        val parcel = BundleCompat.getParcelable(bundle, "result", JsonParcel::class.java)
        resultData.value = parcel?.let {
            // The parcel holds either the object itself or its JSON text, and both are handled. A
            // missing parcel or null JSON restores a null result.
            when (val content = it.content) {
                is JsonParcel.Payload.FromSerializableX -> content.data as RedirectResult?
                is JsonParcel.Payload.FromBundle -> content.json?.let { json -> Json.decodeFromString(serializer, json) }
            }
        }
    }


    /**
     * The serial names act as type discriminators in the saved JSON. Changing Success's name, or
     * Cancelled's class path, stops earlier saved state from decoding.
     */
    @Serializable
    sealed class RedirectResult {
        /**
         * Redirect was successful.
         * [params] are the parameters of the redirect.
         */
        @Serializable
        @SerialName("de.talnolor.ticketing.web.RedirectController.RedirectResult.Success")
        data class Success(val params: LinkedHashMap<String, String>) : RedirectResult()

        /**
         * Redirect was cancelled.
         */
        @Serializable
        data object Cancelled : RedirectResult()
    }

    /**
     * Set from enabledData by attachTo.
     */
    var enabled: Boolean = false
        /**
         * Whether redirects are enabled; kept in the saved state.
         */
        internal set

    /**
     * LiveData containing whether redirects are enabled.
     */
    val enabledData = MutableLiveData(false)

    /**
     * LiveData containing null or the final [RedirectResult].
     */
    val resultData = MutableLiveData<RedirectResult?>(null)

    /**
     * The provider is registered at construction so that state is written on every save.
     */
    init {
        // Save state
        fragment.savedStateRegistry.registerSavedStateProvider(
            "de.talnolor.ticketing.web.Redirect",
            ::saveState
        )
        // Restore state once the fragment is created
        fragment.lifecycleScope.launch {
            fragment.withCreated {
                // The registry allows consuming only after it has restored, hence the wait for
                // CREATED. Consuming removes the entry, so a later call gets null.
                fragment.savedStateRegistry.consumeRestoredStateForKey("de.talnolor.ticketing.web.Redirect")
                    ?.let(::restoreState)
            }
        }
    }

    private fun saveState() = Bundle().also { bundle ->
        bundle.putBoolean("enabled", enabled)
        // A null result is stored as a null parcel, which restores as null.
        bundle.putParcelable("result", resultData.value?.let { JsonParcel(it, RedirectResult.serializer()) })
    }

    fun attachTo(webView: WebView) {
        multiMapLiveData(enabledData, resultData) { enabled, result ->
            enabled to result
        }.observeNonNull(fragment.viewLifecycleOwner) { (enabled, result) ->
            this.enabled = enabled == true

            // The web view is shown only while redirects are enabled and no Success or Cancelled
            // result exists yet. A null enabled value counts as false.
            webView.isVisible = this.enabled && result == null
        }
    }
}
