/*
 * Shows each catering order assignment in the cart as one row with its quota, item name, HTML
 * description, unit price line and total sum. Each holder looks up its views once and stores the
 * shared Utils instance and a Glide request manager in the adapter's fields. On every bind it
 * reinstalls plus and minus listeners that pass the assignment's catering item and the row's
 * position to the constructor callbacks. Changing the cart list itself is left to the caller.
 */
package com.siemens.sdk.flow.amenity.domain

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.amenity.data.TrmCateringItem
import com.siemens.sdk.flow.amenity.data.TrmCateringOrderAssignment
import com.siemens.sdk.flow.utils.Utils

import com.bumptech.glide.RequestManager

class TrmCateringCartAdapter(
    val context: Context,
    private val onAddItem: (item: TrmCateringItem, orderAssignmentPosition: Int) -> Unit,
    private val onRemoveItem: (item: TrmCateringItem, orderAssignmentPosition: Int) -> Unit
) :
    ListAdapter<TrmCateringOrderAssignment, TrmCateringCartAdapter.TrmCateringCartViewHolder>(
        CateringCartDiffCallback
    ) {

    /**
     * Both this and glide are assigned in every view holder's init, so reading them before the
     * first holder is created throws UninitializedPropertyAccessException.
     */
    lateinit var utils: Utils
    lateinit var glide: RequestManager

    /**
     * View holder class for catering cart items.
     *
     * @param itemView The view for a catering cart item.
     */
    inner class TrmCateringCartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * requireViewById throws when the id is absent, so a row layout missing any of these views
         * fails when the holder is created rather than later during bind.
         */
        private val name: TextView = itemView.requireViewById(R.id.amy_catering_item_name)
        private val description: TextView = itemView.requireViewById(R.id.amy_catering_item_description)
        private val value: TextView = itemView.requireViewById(R.id.amy_catering_item_value)
        private val totalValue: TextView = itemView.requireViewById(R.id.amy_catering_total_value)
        private val buttonMinus: ImageView = itemView.requireViewById(R.id.amy_catering_cart_minus)
        private val buttonPlus: ImageView = itemView.requireViewById(R.id.amy_catering_cart_plus)

        init {
            utils = Utils.getInstance()
            glide = Glide.with(context)
        }

        /**
         * Binds a catering order assignment to this view holder.
         *
         * @param assignment The catering order assignment to bind.
         */
        @SuppressLint("SetTextI18n")
        fun bind(
            assignment: TrmCateringOrderAssignment,
            onAddItem: (item: TrmCateringItem, orderAssignmentPosition: Int) -> Unit,
            onRemoveItem: (item: TrmCateringItem, orderAssignmentPosition: Int) -> Unit
        ) {
            // Listeners are replaced on every bind and read bindingAdapterPosition at click time
            // rather than bind time, so a row that has moved since binding reports its current
            // position.
            buttonMinus.setOnClickListener {
                val item = assignment.cateringItem
                onRemoveItem(item, bindingAdapterPosition)
            }
            buttonPlus.setOnClickListener {
                val item = assignment.cateringItem
                onAddItem(item, bindingAdapterPosition)
            }
            name.text = utils.getLabel("${assignment.itemQuota}x ${assignment.cateringItem.name}")
            // Html.fromHtml can add a trailing newline after block elements such as paragraphs,
            // which would leave an empty line under the description, so that suffix is removed.
            description.text = Html.fromHtml(
                utils.getLabel(assignment.cateringItem.description),
                Html.FROM_HTML_MODE_LEGACY
            ).removeSuffix("\n")

            val price =
                Utils.formatCurrency(assignment.cateringItem.price, assignment.cateringItem.currencyCode)
            // The total is quota times unit price before formatting, e.g. quota 3 at price 2.5
            // gives 7.5 in the item's currency code.
            val totalPrice =
                Utils.formatCurrency(
                    assignment.itemQuota * assignment.cateringItem.price,
                    assignment.cateringItem.currencyCode
                )

            this.value.text = "${assignment.itemQuota} x ${price}"
            this.totalValue.text = "Sum: ${totalPrice}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrmCateringCartViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.amy_catering_cart_item, parent, false)
        return TrmCateringCartViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TrmCateringCartViewHolder, position: Int) {
        val orderAssignment = getItem(position)
        holder.bind(orderAssignment, onAddItem, onRemoveItem)
    }
}
