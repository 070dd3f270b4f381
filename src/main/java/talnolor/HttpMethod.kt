/*
 * Wraps an HTTP method name; equality, hashing and toString all use the raw string, so a new
 * HttpMethod("GET") equals HttpMethod.GET.
 */
package talnolor

public class HttpMethod(public val value: String) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpMethod) return false
        // String comparison is case-sensitive, so "get" and "GET" are different methods.
        if (this.value != other.value) return false
        return true
    }

    public override fun hashCode(): Int {
        return value.hashCode()
    }

    public override fun toString(): String {
        return value
    }

    public companion object {
        public val GET: HttpMethod = HttpMethod(value = "GET")
        public val POST: HttpMethod = HttpMethod(value = "POST")
        public val PUT: HttpMethod = HttpMethod(value = "PUT")
        public val DELETE: HttpMethod = HttpMethod(value = "DELETE")
        public val HEAD: HttpMethod = HttpMethod(value = "HEAD")

        /**
         * Holds seven methods in this order; PATCH and OPTIONS have no named constant but still
         * equal any instance with the same value.
         */
        public val values: List<HttpMethod> = listOf(
            GET,
            POST,
            PUT,
            HttpMethod(value = "PATCH"),
            DELETE,
            HEAD,
            HttpMethod(value = "OPTIONS")
        )
    }
}
