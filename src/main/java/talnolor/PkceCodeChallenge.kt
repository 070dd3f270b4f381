package talnolor

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * The verifier is kept in the SavedStateHandle under SAVED_STATE_KEY, so it survives recreation of
 * that handle.
 */
class PkceCodeChallenge(savedStateHandle: SavedStateHandle, computeContext: CoroutineContext) {
    private var codeVerifier: String? by SavedStateDelegates.property(
        savedStateHandle,
        SAVED_STATE_KEY,
        null,
    )

    private val computeContext: CoroutineContext = computeContext

    /** The verifier of the last challenge, for the code's exchange. */
    val codeVerifierState: String? get() = codeVerifier

    suspend fun appendCodeChallenge(builder: Uri.Builder, token: AuthChallenge.Kind) {
        when {
            // Only the PKCE variant sends a code challenge
            token != AuthChallenge.Pkce -> {
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val verifier = withContext(computeContext, CodeVerifierGenerator(2, null) as suspend CoroutineScope.() -> String)
                // Each PKCE call replaces the previously stored verifier.
                codeVerifier = verifier
                val codeBytes = verifier.toByteArray(Charsets.UTF_8)
                val challengeBytes = MessageDigest.getInstance("SHA-256").digest(codeBytes)
                builder.appendQueryParameter("code_challenge", kotlin.io.encoding.Base64.UrlSafe.withPadding(kotlin.io.encoding.Base64.PaddingOption.ABSENT).encode(challengeBytes))
                // S256 tells the server the challenge is the SHA-256 digest of the verifier bytes,
                // URL-safe Base64 without padding.
                builder.appendQueryParameter("code_challenge_method", "S256")
            }
        }
    }

    companion object {
        @JvmField
        val SAVED_STATE_KEY: String = AuthPresenter::class.java.name + ".CODE_VERIFIER"
    }
}
