/*
 * Tells DiffUtil which cart rows match: total and loading rows match their own kind, and products
 * never do, so a product change shows as a remove plus an insert.
 */
package de.rendavia.mobility.purchase.ui

import androidx.recyclerview.widget.DiffUtil

internal class CartItemDiffCallback : DiffUtil.ItemCallback<CartViewModel.CartListItem>() {
    override fun areItemsTheSame(
        oldItem: CartViewModel.CartListItem,
        newItem: CartViewModel.CartListItem,
    ): Boolean = when (oldItem) {
        // Products are never treated as the same item
        is CartViewModel.CartListItem.Product -> false
        is CartViewModel.CartListItem.Total -> newItem is CartViewModel.CartListItem.Total
        CartViewModel.CartListItem.Loading -> newItem == CartViewModel.CartListItem.Loading
    }

    /**
     * DiffUtil calls this only for matched pairs, so only total and loading rows reach it.
     */
    override fun areContentsTheSame(
        oldItem: CartViewModel.CartListItem,
        newItem: CartViewModel.CartListItem,
    ): Boolean = oldItem == newItem
}
