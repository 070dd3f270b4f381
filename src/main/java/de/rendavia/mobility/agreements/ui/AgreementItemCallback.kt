package de.rendavia.mobility.agreements.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are compared field by field through equals, so the adapter only redraws rows whose contents
 * actually changed.
 */
class AgreementItemCallback : DiffUtil.ItemCallback<AgreementListItem>() {
    // Loading and error rows match any row of the same kind; agreements match by id
    override fun areItemsTheSame(oldItem: AgreementListItem, newItem: AgreementListItem) = when (oldItem) {
        is AgreementListItem.Loading -> newItem is AgreementListItem.Loading
        is AgreementListItem.Error -> newItem is AgreementListItem.Error
        is AgreementListItem.AgreementItem -> newItem is AgreementListItem.AgreementItem && oldItem.id == newItem.id
    }

    /**
     * A row is rebound whenever equals reports any difference, for example a changed confirmation.
     */
    override fun areContentsTheSame(oldItem: AgreementListItem, newItem: AgreementListItem) = oldItem == newItem
}
