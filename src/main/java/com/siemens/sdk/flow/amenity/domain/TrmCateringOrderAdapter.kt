/*
 * Shows the user's catering orders in a RecyclerView: each row gives the order number, one line
 * per item and the formatted total, with edit and cancel buttons that pass the bound order to the
 * two callbacks from the constructor. The adapter computes no sums itself; it shows the itemsTotal
 * and totalPrice already stored on each order. ListAdapter compares a new list with the old one
 * through CateringOrderDiffCallback, so the caller should submit new lists rather than change the
 * current one. CateringCartDiffCallback serves the cart's rows, where each row is a
 * TrmCateringOrderAssignment.
 */
package com.siemens.sdk.flow.amenity.domain

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.amenity.data.TrmCateringOrder
import com.siemens.sdk.flow.amenity.data.TrmCateringOrderAssignment
import com.siemens.sdk.flow.utils.Utils

/** The user's orders on the trip: number, items and sum, with edit and cancel buttons. */
class TrmCateringOrderAdapter(
    val context: Context,
    private val callbackEdit: (TrmCateringOrder) -> Unit,
    private val callbackCancel: (TrmCateringOrder) -> Unit,
) : ListAdapter<TrmCateringOrder, TrmCateringOrderAdapter.TrmCateringOrderViewHolder>(CateringOrderDiffCallback) {

    /**
     * Finds the row's views once, when the holder is created, and reuses them on every bind.
     * requireViewById throws if the row layout lacks one of these ids.
     */
    inner class TrmCateringOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.requireViewById(R.id.amy_catering_order_title)
        private val items: TextView = itemView.requireViewById(R.id.amy_catering_order_items)
        private val total: TextView = itemView.requireViewById(R.id.amy_catering_order_total)
        private val edit: Button = itemView.requireViewById(R.id.amy_catering_order_edit)
        private val cancel: Button = itemView.requireViewById(R.id.amy_catering_order_cancel)

        /**
         * The item lines join a count and a label in code instead of using a string resource,
         * which the lint check would otherwise flag.
         */
        @SuppressLint("SetTextI18n")
        fun bind(order: TrmCateringOrder) {
            val utils = Utils.getInstance()
            title.text = context.getString(R.string.trm_amy_catering_order_title, order.id.toString())
            // Gives one line per assignment, made of the count, "x" and the label that
            // utils.getLabel returns for the item name, so quotas 2 and 1 give two lines starting
            // "2x " and "1x ".
            items.text = order.cateringItems.joinToString("\n") { "${it.itemQuota}x ${utils.getLabel(it.cateringItem.name)}" }
            // totalPrice is in the currency's minor unit; Utils.formatCurrency turns it into text
            // with the order's currency code.
            total.text = Utils.formatCurrency(order.totalPrice, order.currencyCode)
            // The listeners are set again on every bind, so a recycled row always reports the
            // order it now shows.
            edit.setOnClickListener { callbackEdit(order) }
            cancel.setOnClickListener { callbackCancel(order) }
        }
    }

    /**
     * Inflates with attachToParent false, because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TrmCateringOrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.amy_catering_order_item, parent, false))

    override fun onBindViewHolder(holder: TrmCateringOrderViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * Matches orders by id. It counts an order as unchanged when its status, total price, item
     * count and its (quota, item name) pairs, in order, are all equal. Changes to the currency,
     * trip or time alone do not rebind the row.
     */
    object CateringOrderDiffCallback : DiffUtil.ItemCallback<TrmCateringOrder>() {
        // Two orders whose ids are both null count as the same item.
        override fun areItemsTheSame(oldItem: TrmCateringOrder, newItem: TrmCateringOrder) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: TrmCateringOrder, newItem: TrmCateringOrder) =
            oldItem.status == newItem.status && oldItem.totalPrice == newItem.totalPrice && oldItem.itemsTotal == newItem.itemsTotal &&
                oldItem.cateringItems.map { it.itemQuota to it.cateringItem.name } ==
                newItem.cateringItems.map { it.itemQuota to it.cateringItem.name }
    }
}

/** Cart rows match by item; the fragment itself notifies the rows whose count changed. */
object CateringCartDiffCallback : DiffUtil.ItemCallback<TrmCateringOrderAssignment>() {
    /**
     * A row stands for one catering item, so the same item id means the same row even when its
     * count differs.
     */
    override fun areItemsTheSame(oldItem: TrmCateringOrderAssignment, newItem: TrmCateringOrderAssignment) =
        oldItem.cateringItem.id == newItem.cateringItem.id

    /**
     * TrmCateringOrderAssignment has no equals of its own, so the fields are compared here. If the
     * old and new lists hold the same mutated instance, this always finds the contents equal.
     */
    override fun areContentsTheSame(oldItem: TrmCateringOrderAssignment, newItem: TrmCateringOrderAssignment) =
        oldItem.itemQuota == newItem.itemQuota && oldItem.cateringItem == newItem.cateringItem
}
