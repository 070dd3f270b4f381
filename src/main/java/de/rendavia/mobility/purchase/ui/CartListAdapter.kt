/*
 * Shows cart rows in a RecyclerView as one of three view types: product, total or loading.
 * getItemViewType picks the type from the item's class, onCreateViewHolder inflates the matching
 * binding, and onBindViewHolder casts both the holder and the item back to fill it, so all three
 * steps must agree on the same constants. Product rows wire up the badge callback and the optional
 * delete callback passed to the constructor. The loading row shows its layout unchanged.
 */
package de.rendavia.mobility.purchase.ui

import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import eos.uptrade.ui_components.AvatarData
import talnolor.CartProductItemBinding
import talnolor.CartTotalItemBinding
import talnolor.LoadingItemBinding
import talnolor.PersonNameFormatter
import talnolor.PriceFormatter

internal class CartListAdapter(
    private val onBadgeClick: (item: CartViewModel.CartListItem.Product, View) -> Unit,
    private val onDeleteClick: ((item: CartViewModel.CartListItem.Product) -> Unit)?,
) : ListAdapter<CartViewModel.CartListItem, ViewHolder>(CartItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_PRODUCT -> ProductViewHolder(CartProductItemBinding.inflate(inflater, parent, false))

            VIEW_TYPE_TOTAL -> TotalViewHolder(CartTotalItemBinding.inflate(inflater, parent, false))

            VIEW_TYPE_LOADING -> LoadingViewHolder(LoadingItemBinding.inflate(inflater, parent, false).root)

            else -> throw IllegalArgumentException("not a valid view type")
        }
    }

    /**
     * Loading rows fall to the empty branch, because their layout needs no data.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int): Unit = when (holder.itemViewType) {
        VIEW_TYPE_PRODUCT -> (holder as ProductViewHolder).bind(getItem(position) as CartViewModel.CartListItem.Product)
        VIEW_TYPE_TOTAL -> (holder as TotalViewHolder).bind(getItem(position) as CartViewModel.CartListItem.Total)
        else -> {}
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CartViewModel.CartListItem.Product -> VIEW_TYPE_PRODUCT
            is CartViewModel.CartListItem.Total -> VIEW_TYPE_TOTAL
            CartViewModel.CartListItem.Loading -> VIEW_TYPE_LOADING
        }
    }

    companion object {
        private const val VIEW_TYPE_PRODUCT = 0
        private const val VIEW_TYPE_TOTAL = 1
        private const val VIEW_TYPE_LOADING = 2
    }

    private inner class TotalViewHolder(
        private val binding: CartTotalItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CartViewModel.CartListItem.Total) {
            // Shows the total amount, formatted with its currency, on the right side of the badge.
            binding.badge.setRightText(item.amount.let { PriceFormatter.format(it.amount, it.currency) })
        }
    }

    private class LoadingViewHolder(view: View) : ViewHolder(view)

    private inner class ProductViewHolder(
        private val binding: CartProductItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CartViewModel.CartListItem.Product) = with(binding) {
            cartProductHeadline.text = item.name
            // The subtitle is the details, then the info on a new line when both exist, with the
            // info drawn at 0.857 of the base size; if both are null, the subtitle is empty.
            cartProductSubtitle.text = buildSpannedString {
                item.details?.let { append(it) }
                item.info?.let {
                    if (item.details != null) {
                        append('\n')
                    }
                    inSpans(RelativeSizeSpan(0.857f)) {
                        append(it)
                    }
                }
            }

            // A missing price shows the text n/a instead of a formatted amount.
            cartProductPrice.text = item.price?.let { PriceFormatter.format(it.amount, it.currency) } ?: "n/a"

            // Visibility is set on every bind because holders are reused, and a recycled row may
            // have shown a passenger before.
            ticketHolderBadge.isVisible = item.passengerName != null
            if (item.passengerName != null) {
                ticketHolderBadge.setOnClickListener { onBadgeClick(item, it) }

                // passengerName splits into a first and a last name, which feed both the shown
                // name and the avatar initials.
                val (firstName, lastName) = item.passengerName
                ticketHolderName.text = PersonNameFormatter.format(firstName, lastName)
                ticketHolderAvatar.setAvatarData(
                    AvatarData.Initials(PersonNameFormatter.initials(firstName, lastName)),
                )
            }

            // onDeleteClick is a constructor val, so the null check here smart-casts it for the
            // listener.
            cartProductDelete.isVisible = onDeleteClick != null
            if (onDeleteClick != null) {
                cartProductDelete.setOnClickListener { onDeleteClick.invoke(item) }
            }
        }
    }
}
