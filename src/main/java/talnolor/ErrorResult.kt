/*
 * A failed image result holding the request, the error and an optional image.
 */
package talnolor

data class ErrorResult(
    val image: ResultImage?,
    override val request: ImageRequest,
    val throwable: Throwable
) : ImageResult
