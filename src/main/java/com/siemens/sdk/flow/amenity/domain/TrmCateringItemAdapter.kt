/*
 * Shows catering items as rows in a RecyclerView list and reports taps through the onClick
 * callback. The adapter inflates one amenity_item row per item, and each view holder fills it with
 * a label-resolved name, HTML description, formatted price and an image. Tapping the row or its
 * cart icon calls the same callback with the item, its position and the id of the tapped view. The
 * glide and utils fields live on the adapter but are assigned when a view holder is created.
 */
package com.siemens.sdk.flow.amenity.domain

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.amenity.data.TrmCateringItem
import com.siemens.sdk.flow.utils.Utils

import com.bumptech.glide.RequestManager

/**
 * onClick receives the item, its adapter position and the id of the view tapped, either the row or
 * the cart icon.
 */
class TrmCateringItemAdapter(
    val context: Context,
    private val onClick: (TrmCateringItem, Int, Int) -> Unit
) : ListAdapter<TrmCateringItem, TrmCateringItemAdapter.TrmCateringItemViewHolder>(
    CateringItemDiffCallback
) {

    /**
     * Assigned again in every view holder's init, so it is set before the first bind runs but
     * cannot be used before any holder exists.
     */
    lateinit var glide: RequestManager
    lateinit var utils: Utils

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrmCateringItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.amenity_item, parent, false)
        return TrmCateringItemViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: TrmCateringItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, onClick)
    }

    /**
     * The list is diffed by id for identity and by equals for content, so a changed item keeps its
     * row but is rebound.
     */
    object CateringItemDiffCallback : DiffUtil.ItemCallback<TrmCateringItem>() {
        override fun areItemsTheSame(oldItem: TrmCateringItem, newItem: TrmCateringItem): Boolean {
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: TrmCateringItem,
            newItem: TrmCateringItem
        ): Boolean {
            // Which fields count as a change depends on TrmCateringItem's own equals.
            return oldItem == newItem
        }
    }

    /**
     * Inner, so it can reach the adapter's context, glide and utils fields.
     */
    inner class TrmCateringItemViewHolder(itemView: View, val onClick: (TrmCateringItem, Int, Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        private val itemRl: ConstraintLayout = itemView.requireViewById(R.id.amenity_item_cl)
        private val image: ImageView = itemView.requireViewById(R.id.amenity_image_iv)
        private val title: TextView = itemView.requireViewById(R.id.amenity_name_tv)
        private val description: TextView = itemView.requireViewById(R.id.amenity_description_tv)
        private val price: TextView = itemView.requireViewById(R.id.amenity_price_tv)
        private val cartIcon: ImageView = itemView.requireViewById(R.id.amenity_cart_btn)
        /**
         * Loaded once per holder, not on every bind.
         */
        private val scaleUp: Animation = AnimationUtils.loadAnimation(context, R.anim.scale_up)
        private val scaleDown: Animation = AnimationUtils.loadAnimation(context, R.anim.scale_down)

        init {
            utils = Utils.getInstance()
            glide = Glide.with(context)
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bind(item: TrmCateringItem, onClick: (TrmCateringItem, Int, Int) -> Unit) {
            title.text = utils.getLabel(item.name)
            // Block tags can leave a trailing newline, which removeSuffix strips so the row shows no
            // blank last line.
            val htmlString: Spanned = Html.fromHtml(utils.getLabel(item.description), Html.FROM_HTML_MODE_LEGACY)
            description.text = htmlString.removeSuffix("\n")
            // The price is formatted with its currency code first, and the result then goes
            // through getLabel.
            price.text = utils.getLabel(
                Utils.formatCurrency(item.price, item.currencyCode)
            )
            itemRl.setOnClickListener {
                // The position is read at tap time, not bind time, so it follows any moves made
                // since binding.
                onClick(item, bindingAdapterPosition, itemRl.id)
            }
            itemRl.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP) {
                    cartIcon.startAnimation(scaleUp);cartIcon.startAnimation(scaleDown)
                }
                // Returning false leaves the touch unconsumed, so the click listener still fires
                // after the animation starts.
                return@setOnTouchListener false
            }
            // Passing the cart icon's id lets the callback tell an add-to-cart tap from a row tap.
            cartIcon.setOnClickListener { onClick(item, bindingAdapterPosition, cartIcon.id) }
            cartIcon.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP) {
                    cartIcon.startAnimation(scaleUp);cartIcon.startAnimation(scaleDown)
                }
                return@setOnTouchListener false
            }

            // Only non-empty https references are loaded; null, empty or other schemes fall
            // through to the placeholder.
            if (item.imageRef != null && item.imageRef.isNotEmpty()
                && item.imageRef.startsWith("https://")
            ) glide.load(item.imageRef)
                .placeholder(R.drawable.icon_loading)
                .dontAnimate()
                .into(image)
            else {
                // Without a usable image, show a generated placeholder tinted with the primary color
                val primaryColor =
                    Integer.toHexString(context.resources.getColor(R.color.colorPrimary))
                        .substring(2)
                // The color int is ARGB in hex, and substring(2) drops the alpha byte, e.g.
                // ff2196f3 becomes 2196f3.
                val placeholderUrl = "https://placehold.co/300x300/${primaryColor}/FFFFFF/png?text=${item.name}"
                glide.load(placeholderUrl)
                    .placeholder(R.drawable.icon_loading)
                    .dontAnimate()
                    .into(image)
            }
        }

    }

}
