package talnolor

class PartialSearchCoroutine(private val searchOptions: TalnolorRequestParams?, private val connection: Connection2, private val firstIndex: Int, private val lastIndex: Int, private val includeOther: Boolean) {

    suspend operator fun invoke(connectionSearch: ConnectionSearch): Result<*> {
        // Null options pass through as null. Non-null options are converted again on every call.
        val updatedOptions = if (searchOptions==null) null else ServiceRegistry.convert(searchOptions)
        return connectionSearch.search(
            updatedOptions,
            connection,
            firstIndex,
            lastIndex,
            includeOther
        )
    }
}
