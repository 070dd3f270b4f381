/*
 * Maps Ktor ResponseException failures to a dialog error titled with the HTTP status and carrying
 * the message from the CubicErrorDto body. canRecover always returns false.
 */
package talnolor

import io.ktor.client.plugins.ResponseException
import io.ktor.util.reflect.typeInfo
import kotlin.coroutines.cancellation.CancellationException

class ResponseErrorRecoveryHandler : ErrorDialogMapper {

    override val priority: Int
        get() = 380

    override fun canRecover(e: Throwable?): Boolean {
        // inspect runs only for its side effect; its result does not change the answer.
        ErrorDialogMapper.Companion.inspect(e)
        return false
    }

    override suspend fun toDialogError(throwable: Throwable?): DialogResult.DialogError? {
        if (throwable !is ResponseException) return null

        val response = throwable.response
        val details = try {
            // Extract the error details from the backend
            response.call.bodyNullable(typeInfo<CubicErrorDto>()) as CubicErrorDto
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            // The body could not be read
            return null
        }

        // Map to the standard DialogError model
        return DialogResult.DialogError(
            "HTTP " + response.status.value,
            details.message,
            throwable,
        )
    }
}
