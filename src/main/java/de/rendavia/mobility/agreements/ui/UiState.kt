/*
 * Defines the row types of the agreements list: a loading placeholder, an agreement entry, and an
 * error carrying its Throwable.
 */
package de.rendavia.mobility.agreements.ui

/** A row of the agreements list. */
sealed class AgreementListItem {
    object Loading : AgreementListItem()

    data class AgreementItem(
        val id: Long,
        val title: String,
        val optional: Boolean,
        val confirmed: Boolean,

        ) : AgreementListItem()

    data class Error(val throwable: Throwable) : AgreementListItem()
}
