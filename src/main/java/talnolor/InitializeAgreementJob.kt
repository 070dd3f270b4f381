/*
 * Loads an agreement document into the view model, choosing text or document loading by parameter
 * type and wrapping the load in the isLoading flag.
 */
package talnolor

import java.util.NoSuchElementException

suspend fun AgreementDocumentViewModel.run(params: DocumentParams?) {
    isLoading.value = true
    try {
        // ordinal 0 is DocumentType.TEXT, ordinal 1 the other document kind
        when (params?.type?.ordinal) {
            DocumentType.TEXT.ordinal -> loadText(params)
            1 -> loadDocument(params)
            else -> result.value = AuthResult(NoSuchElementException("missing parameter"))
        }
    } finally {
        // Runs even when a loader throws, so the loading indicator is always cleared.
        isLoading.value = false
    }
}
