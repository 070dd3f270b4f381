/*
 * Builds a decoded copy of query parameters. Each name and its values are decoded, with plus read
 * as a space only in values, and then appended to a new builder.
 */
package talnolor

object QueryParameterMapper {
    fun fromQueryParameters(
        parameters: QueryParameters
    ): QueryParameterResult {
        val builder = queryParametersBuilder()
        for (name in parameters.names()) {
            val values = (parameters.getAll(name)) ?: emptyList<String>()
            val decodedName = name.decodeQueryName()
            val decodedValues = values.map { it.decodeQueryName(plusIsSpace = true) }
            builder.appendAll(decodedValues, decodedName)
        }
        return QueryParameterResultImpl(builder.values)
    }

}
