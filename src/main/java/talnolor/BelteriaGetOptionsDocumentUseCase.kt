package talnolor

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Reads the journey options document that the app ships (raw resource
 * eos_mob_xixo_belteria__journeyoptions) and makes the request's model of it.
 */
class BelteriaGetOptionsDocumentUseCase(val context: Context, val json: Json) {
    suspend operator fun invoke(): RequestModel = withContext(Dispatchers.IO) { BelteriaGetOptionsDocumentContinuation(this@BelteriaGetOptionsDocumentUseCase)() }
}
