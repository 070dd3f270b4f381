/*
 * Immutable URL that keeps its original string next to its parts; equals, hashCode and toString
 * rest on that string alone. Derived forms such as the encoded path sit in Lazy values set up in
 * init, so each is computed at most once, on first read.
 */
package talnolor

import kotlinx.serialization.Serializable

@Serializable(with = UrlSerializer::class)
class Url(
    protocol: UrlProtocol?,
    host: String,
    port: Int,
    pathSegments: ArrayList<String>,
    parameters: Parameters,
    fragment: String,
    user: String?,
    password: String?,
    trailingQuery: Boolean,
    urlString: String,
) : java.io.Serializable {
    val host: String
    val port: Int
    
    val parameters: Parameters
    
    val user: String?
    
    val password: String?
    val trailingQuery: Boolean
    
    val urlString: String
    val specifiedProtocol: UrlProtocol?
    val protocol: UrlProtocol
    private val encodedPathLazy: Lazy<*>
    private val encodedQueryLazy: Lazy<*>
    private val pathAndQueryLazy: Lazy<*>
    private val encodedUserLazy: Lazy<*>
    private val encodedPasswordLazy: Lazy<*>
    init {
        this.host = host
        this.port = port
        this.parameters = parameters
        this.user = user
        this.password = password
        this.trailingQuery = trailingQuery
        this.urlString = urlString
        // Rejects ports outside 0 to 65535 before any lazy value is set up: -1 or 65536 throws,
        // while 0 passes and stands for no port.
        if (port < 0 || port >= 65536) {
            throw IllegalArgumentException(("Port must be between 0 and 65535, " +
                    "or 0 if not set. Provided: " + port))
        }
        lazy(ListDispatchingLambda(1, pathSegments))
        this.specifiedProtocol = protocol
        // specifiedProtocol keeps null when none was given, while protocol substitutes
        // UrlProtocol.DEFAULT.
        this.protocol = protocol ?: UrlProtocol.DEFAULT
        // Passing this here relies on lazy running the initializer only on first read, after the
        // constructor has set every field.
        this.encodedPathLazy = lazy(EncodedPathInitializer(pathSegments, this))
        this.encodedQueryLazy = lazy(EncodedQueryInitializer(this))
        lazy(QueryParametersInitializer(this))
        this.pathAndQueryLazy = lazy(ObjectDispatchingLambda(1, this))
        this.encodedUserLazy = lazy(EncodedUserInitializer(this))
        this.encodedPasswordLazy = lazy(EncodedPasswordInitializer(this))
    }

    fun getEncodedPath(): String {
        return encodedPathLazy.value as String
    }
    
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Requires the exact Url class, so subclass instances never compare equal.
        if (o == null || o.javaClass !== Url::class.java) return false
        val that: Url = o as Url
        return urlString.equals(that.urlString)
    }
    
    override fun hashCode(): Int {
        return urlString.hashCode()
    }
    
    override fun toString(): String {
        return urlString
    }
}
