package de.rendavia.mobility.agreements.ui

/** One row of a consent list (ConsentListPresenter): the agreement, its documents and its state. */
data class AgreementUiState(
    val headline: String,
    val description: String?,
    val requiresConfirmation: Boolean,
    val documents: List<DocumentOpener>,
    val isConfirmed: Boolean,
    val isConfirmationState: Boolean,
    val isLoadingIfUpdating: Boolean,
)

/** A document of a consent-list row: its [url] under [baseUrl], fetched with [userInfo]. */
data class DocumentOpener(
    val baseUrl: String,
    val title: String,
    val url: String,
    val userInfo: String?,
)
