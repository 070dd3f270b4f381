/*
 * Shows agreement, loading and error rows in a RecyclerView, giving each kind its own view type
 * and holder. getItemViewType picks the type from the item's subtype, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it and wires taps to the constructor callbacks.
 * AgreementItemCallback diffs the submitted lists.
 */
package de.rendavia.mobility.agreements.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import talnolor.AgreementErrorBinding
import talnolor.AgreementItemBinding

internal class AgreementListAdapter(
    private val onConfirmationChanged: (AgreementListItem.AgreementItem, Boolean) -> Unit,
    private val onDocumentRequested: (AgreementListItem.AgreementItem) -> Unit,
    private val onRetry: () -> Unit,
    private val onShowError: (AgreementListItem.Error) -> Unit,
) : ListAdapter<AgreementListItem, RecyclerView.ViewHolder>(AgreementItemCallback()) {

    /**
     * onCreateViewHolder throws for any view type other than these three.
     */
    companion object {
        private const val AGREEMENT_VIEW_TYPE = 0
        private const val LOADING_VIEW_TYPE = 1
        private const val ERROR_VIEW_TYPE = 2
    }

    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is AgreementListItem.AgreementItem -> AGREEMENT_VIEW_TYPE
        is AgreementListItem.Loading -> LOADING_VIEW_TYPE
        is AgreementListItem.Error -> ERROR_VIEW_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (holder) {
            is AgreementViewHolder -> {
                // This cast holds because getItemViewType created this holder for an agreement at
                // this position; any mismatch would throw ClassCastException.
                item as AgreementListItem.AgreementItem
                with(holder.binding) {
                    consentTitle.text = item.title
                    consentOptional.isVisible = item.optional

                    // Clearing the listener first stops a recycled holder's old listener from
                    // firing onConfirmationChanged for its previous item when isChecked is
                    // restored here.
                    consentSwitch.setOnCheckedChangeListener(null)
                    consentSwitch.isChecked = item.confirmed
                    root.setOnClickListener { onDocumentRequested(item) }

                    // Attached after isChecked is set, so only user toggles are reported, each
                    // with the item captured at this bind.
                    consentSwitch.setOnCheckedChangeListener { _, isChecked -> onConfirmationChanged(item, isChecked) }
                }
            }

            is ErrorViewHolder -> {
                item as AgreementListItem.Error
                // This is rebound on each bind so the button reports the error item now shown,
                // unlike retry, which needs no item.
                holder.binding.messageBox.setOnClickListenerButtonLeft { onShowError(item) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            AGREEMENT_VIEW_TYPE -> AgreementViewHolder(
                AgreementItemBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )

            // The loading row has no binding and no listeners, only a plain inflated view.
            LOADING_VIEW_TYPE -> LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.eos_mob_agreements__list_item_agreement_loading,
                    parent,
                    false
                )
            )

            ERROR_VIEW_TYPE -> ErrorViewHolder(
                AgreementErrorBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            else -> throw IllegalArgumentException("not a valid view type")
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * This holder is inner so init can reach the adapter's onRetry; retry is wired once at
     * creation.
     */
    inner class ErrorViewHolder(val binding: AgreementErrorBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.messageBox.setOnClickListenerButtonRight { onRetry() }
        }
    }

    inner class AgreementViewHolder(val binding: AgreementItemBinding) : RecyclerView.ViewHolder(binding.root)
}
