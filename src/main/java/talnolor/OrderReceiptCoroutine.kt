/*
 * Downloads an order's PDF receipt over HTTP into the cache directory and returns the file it was
 * written to.
 */
package talnolor

import io.ktor.client.request.accept
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.utils.io.readRemaining
import kotlinx.io.asSink
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

internal suspend fun fetchOrderReceipt(
    orderId: String,
    cacheDir: File,
    useCase: GetOrderReceiptUseCase
): File {
    // Dots and slashes become underscores so the name stays a single file name in cacheDir; for
    // example, a/../b gives a____b.
    val sanitizedOrderId =
        Pattern.compile("[./]").matcher(orderId).replaceAll("_")

    // mkdirs returns false when the directory already exists, so only a path that is still not a
    // directory fails.
    if (!cacheDir.mkdirs() && !cacheDir.isDirectory) {
        throw IOException("Failed creating cache directory")
    }

    val fileName = "$sanitizedOrderId.pdf"

    val receipt = File(cacheDir, fileName)

    val api = useCase.api

    val statement = api.client.prepareRequest {
        url("entitlement_rest/v3/receipts/")
        setClientAndUser()
        // The path segment uses the raw orderId, not the sanitized one.
        url { appendPathSegments(orderId) }
        accept(ContentType.Application.Pdf)
        method = HttpMethod.Get
    }

    statement.execute { response ->
        val input = response.bodyAsChannel()
        FileOutputStream(receipt).use { output ->
            while (!input.isClosedForRead) {
                input.readRemaining(8192).transferTo(output.asSink())
            }
        }
    }

    return receipt
}
