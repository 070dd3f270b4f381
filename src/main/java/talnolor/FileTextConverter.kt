/*
 * Converts a text confirmation file to a string. Its bytes are read through the confirmation API
 * on the IO context and then decoded on the compute context.
 */
package talnolor

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class FileTextConverter(
    @JvmField val confirmationInformationApi: ConfirmationInfoClient,
    @JvmField val ioContext: CoroutineContext,
    @JvmField val computeContext: CoroutineContext
) : FileConverter {
    override suspend fun convertFile(confirmation: ConfirmationFile): String? {
        // Only TEXT files are accepted; any other type throws before anything is read.
        if (confirmation.type !== FileType.TEXT) {
            throw UnsupportedOperationException("file type is not supported")
        }

        val bytes = withContext(ioContext, { confirmationInformationApi.readFileBytes(confirmation) })
        return withContext(computeContext, {
            decodeText(
                bytes
            )
        })
    }
}
