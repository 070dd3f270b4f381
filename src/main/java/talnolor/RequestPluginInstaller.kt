/*
 * Configures a ktor DefaultRequest builder by adding headers produced by DefaultHeadersBlock from
 * the stored request context.
 */
package talnolor

import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.headers

class RequestPluginInstaller(val context: RequestContext) :
    (DefaultRequest.DefaultRequestBuilder) -> Unit {
    override fun invoke(builder: DefaultRequest.DefaultRequestBuilder) {
        builder.headers(DefaultHeadersBlock(0, context, builder))
    }
}
