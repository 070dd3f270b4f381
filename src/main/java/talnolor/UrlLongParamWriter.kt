/*
 * Appends numericArg as one path segment to the first builder; the second builder is ignored.
 */
package talnolor

import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments

class UrlLongParamWriter(val numericArg: Long) : (URLBuilder, URLBuilder) -> Unit{
    override fun invoke(url: URLBuilder, it: URLBuilder) {
        url.appendPathSegments(numericArg.toString())
    }
}
