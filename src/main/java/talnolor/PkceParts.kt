package talnolor

import androidx.lifecycle.SavedStateHandle
import java.security.SecureRandom
import kotlin.io.encoding.Base64
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

// What PkceCodeChallenge names: its saved-state property, the challenge kinds and the verifier's generator.

object SavedStateDelegates {
    /** A property kept in [handle] under [key]; [default] until one is set. */
    fun <T> property(handle: SavedStateHandle, key: String, default: T) = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = if (handle.contains(key)) handle[key]!! else default

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            handle[key] = value
        }
    }
}

/** How an authorization request proves that its code goes to the client that asked: plain, or PKCE. */
object AuthChallenge {
    sealed class Kind

    object None : Kind()

    object Pkce : Kind()
}

/** A PKCE code verifier: 32 random bytes, URL-safe Base64 without padding (43 characters). */
class CodeVerifierGenerator(arity: Int, completion: kotlin.coroutines.Continuation<*>?) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        scope.coroutineContext.ensureActive()
        return Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT).encode(bytes)
    }
}
