package talnolor

import io.ktor.http.URLBuilder
import io.ktor.http.path

/**
 * Sets the first builder's path to the segment number and does not use the second builder.
 */
class UrlPathAppender(val segment: Int) : Function2<URLBuilder, URLBuilder, kotlin.Unit> {

    override fun invoke(thisUrl: URLBuilder, other: URLBuilder) {
      thisUrl.path("$segment")
    }
}
