/*
 * Sets a stored push abo's pause end and reports the outcome as a PushPauseManager result. An abo
 * that is not stored succeeds at once. With fetchRemote the pause end comes from the pause limit
 * of the abo loaded from the server for the current user; otherwise the pause end is set to null.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.data.push.PushRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.Text

/**
 * Suspend block of [PushPauseManager] that stores the pause end of a push abo,
 * optionally taken from the abo loaded from the server.
 */
class SetPushPauseEndCoroutine(private val aboId: String, private val fetchRemote: Boolean, private val manager: PushPauseManager) {
    suspend operator fun invoke(pushRequest: PushRequest): Any? {
        // An abo missing from the local repository counts as success, with nothing written.
        if (!pushRequest.repository.hasAbo(aboId)) {
            return PushPauseManager.Result.Success
        }
        val pauseEnd: Long?
        if (fetchRemote) {
            val aboIds = ArrayList<String?>()
            this.aboId.let(aboIds::add)
            val userId = PushRegistrationHandler.getInstance().getUserId(this.manager.context)
            val remoteAbos = PushUtils.loadAbos(this.manager.context, userId, aboIds).pushAbos
            val firstAbo = remoteAbos.firstOrNull()
            // A missing server abo or pause limit returns an error with the snooze-failed text and
            // leaves the stored value unchanged.
            if (firstAbo == null || firstAbo.getPauseLimit() == null) {
                return PushPauseManager.Result.Error(Text.FromResource(R.string.haf_error_push_snooze_today_failed))
            }
            val pauseLimit: PauseLimit? = remoteAbos[0]?.getPauseLimit()
            pauseEnd = pauseLimit?.toMillis()
            pushRequest.repository.setPauseEnd(this.aboId, pauseEnd)
            return PushPauseManager.Result.Success
        }
        pauseEnd = null
        pushRequest.repository.setPauseEnd(this.aboId, pauseEnd)
        return PushPauseManager.Result.Success
    }
}
