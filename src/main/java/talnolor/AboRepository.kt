package talnolor

import android.content.Context
import de.talnolor.data.Abo
import de.talnolor.data.push.PushRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.Text

/** An abo as its screens show it. */
class AboState<T : Abo>(val abo: T)

object AboStateMapper : (Abo) -> AboState<Abo> {
    override fun invoke(abo: Abo) = AboState(abo)
}

/** The outcome of changing an abo. */
sealed class AboResult {
    object Unchanged : AboResult()
    class Success(val abo: Abo) : AboResult()
    class Error(val text: Text) : AboResult()
}

/** Pauses and resumes the device's abos at the server and keeps their state. */
class AboRepository(private val context: Context) {

    /**
     * Pauses ([paused]) or resumes the abo [aboId]; with [sync] the server is told (SUBSCR_UPDATE).
     * The pause's end is the server's pause limit. Null when the abo is not one of this device's.
     */
    suspend fun load(aboId: String, paused: Boolean, sync: Boolean): AboResult? {
        val store = PushRequest.getInstance().repository
        val abo = store.get(aboId) ?: return null
        try {
            if (sync) {
                val userId = PushRegistrationHandler.getInstance().getUserId(context) ?: return AboResult.Error(Text.FromString("device not registered"))
                val res = PushUtils.call(context, HciSubscrUpdateRequest(userId, aboId, paused), HciMethod.SUBSCR_UPDATE) as HciSubscrSearchResult
                res.subscrL.firstOrNull()?.let { abo.status = it.status }
            }
            abo.isPaused = paused
            store.put(abo)
            val pause = PushPauseManager(context).setPauseEnd(aboId, paused)
            if (pause is PushPauseManager.Result.Error) return AboResult.Error(pause.text)
        } catch (e: PushException) {
            return AboResult.Error(Text.FromString(e.errorMessage))
        }
        return store.get(aboId)?.let { AboResult.Success(it) }
    }
}

/** Keeps the end of an abo's pause: the server's pause limit while paused, none after. */
class PushPauseManager(val context: Context) {
    sealed class Result {
        object Success : Result()
        class Error(val text: Text) : Result()
    }

    suspend fun setPauseEnd(aboId: String, fetchRemote: Boolean): Result =
        SetPushPauseEndCoroutine(aboId, fetchRemote, this)(PushRequest.getInstance()) as Result
}
