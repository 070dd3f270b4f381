/*
 * Builds, parses and copies URLs through UrlBuilder: each top-level function fills a fresh builder
 * and calls build, while the two copy extensions transfer the components of another builder or of
 * a finished Url.
 */
package talnolor

public fun buildUrl(builder: UrlBuilder): Url {
    val result = UrlBuilder(null)
    result.copyFromBuilder(builder)
    return result.build()
}

public fun parse(urlString: String): Url = UrlBuilder(null).parseInto(urlString).build()

public fun UrlBuilder.copyFromBuilder(url: UrlBuilder) {
    protocolOrNull = url.protocolOrNull
    host = url.host
    port = url.port
    pathSegments = url.pathSegments
    encodedUser = url.encodedUser
    encodedPassword = url.encodedPassword
    // A new parameters builder is filled rather than the source's being assigned, so later
    // parameter edits on this builder leave the source's parameters unchanged.
    val parameters = newParametersBuilder()
    parameters.appendAllFrom(url.encodedParameters)
    encodedParameters = parameters
    encodedFragment = url.encodedFragment
    trailingQuery = url.trailingQuery
}

public fun UrlBuilder.copyFromUrl(url: Url) {
    protocolOrNull = url.protocolOrNull
    host = url.host
    // a specified port of 0 means none was given, so the protocol's default applies
    port = url.specifiedPort.takeUnless { it == 0 } ?: url.protocol.defaultPort
    encodedPath = url.encodedPath
    encodedUser = url.encodedUser
    encodedPassword = url.encodedPassword
    val parameters = newParametersBuilder()
    // The Url's encoded query string is parsed back into individual parameters here.
    parameters.appendAll(url.encodedQuery.parseQueryString())
    encodedParameters = parameters
    encodedFragment = url.encodedFragment
    trailingQuery = url.trailingQuery
}
