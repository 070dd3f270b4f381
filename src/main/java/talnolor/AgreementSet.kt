package talnolor

/**
 * The agreements that one consent list shows, as ConsentListPresenter reads them: each with the
 * documents it refers to, the base URL and key under which the documents are fetched, and whether
 * they may be confirmed now or are being updated.
 */
data class AgreementSet(
    val agreements: List<Entry>,
    val baseUrl: String,
    val authenticationKey: String?,
    val isConfirmable: Boolean,
    val isUpdating: Boolean,
) {
    data class Entry(
        val key: Long,
        val headline: String,
        val subline: String?,
        val mustConfirm: Boolean,
        val documents: List<Document>,
    )

    data class Document(val title: String, val uri: String)
}
