/*
 * Displays catering categories as tappable cards with a name and an image, and keeps at most one
 * selected category on the adapter. A click toggles the adapter-wide selectedCategory and reports
 * the new value, or null when the selection is cleared, through the constructor callback.
 * Selection shows as a bold title, which is only applied when a row is bound, so rows pick up a
 * new selection once they are rebound. Images load through Glide, either from the category's own
 * https URL or from a generated placeholder URL.
 */
package com.siemens.sdk.flow.amenity.domain

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.amenity.data.TrmCateringCategory
import com.siemens.sdk.flow.utils.Utils

import com.bumptech.glide.RequestManager

class TrmCateringCategoriesAdapter(
    val context: Context,
    private val onCategorySelected: (category: TrmCateringCategory?) -> Unit,
) :
    ListAdapter<TrmCateringCategory, TrmCateringCategoriesAdapter.TrmCateringItemViewHolder>(
        CateringItemDiffCallback
    ) {

    /**
     * Set in every holder's init, so it is only usable after the first holder has been created.
     */
    lateinit var utils: Utils
    lateinit var glide: RequestManager
    /**
     * Shared by all rows, null meaning nothing is selected; matches against it use ==, so they
     * depend on how TrmCateringCategory defines equals.
     */
    private var selectedCategory: TrmCateringCategory? = null

    /**
     * View holder class for catering category items.
     *
     * @param itemView The view for a catering category item.
     * @param onCategorySelected Called with the selected category, or null when it is deselected.
     */
    inner class TrmCateringItemViewHolder(
        itemView: View,
        val onCategorySelected: (category: TrmCateringCategory?) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val categoryCv: CardView = itemView.requireViewById(R.id.amy_catering_category_image_cv)
        private val image: ImageView = itemView.requireViewById(R.id.amy_catering_category_image_iv)
        private val title: TextView = itemView.requireViewById(R.id.amy_catering_category_name_tv)

        init {
            utils = Utils.getInstance()
            glide = Glide.with(context)
        }

        /**
         * Binds a catering category to this view holder.
         *
         * @param category The catering category to bind.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun bind(category: TrmCateringCategory) {
            // Tapping the selected category clears the selection and tapping any other one
            // replaces it, e.g. with A selected, tapping A yields null, tapping B yields B.
            categoryCv.setOnClickListener {
                this@TrmCateringCategoriesAdapter.selectedCategory =
                    if (this@TrmCateringCategoriesAdapter.selectedCategory == category) null
                    else category

                onCategorySelected(this@TrmCateringCategoriesAdapter.selectedCategory)
            }
            if (this@TrmCateringCategoriesAdapter.selectedCategory == category) {
                title.setTypeface(null, Typeface.BOLD)
            } else {
                title.setTypeface(null, Typeface.NORMAL)
            }
            title.text = utils.getLabel(category.name)

            // The placeholder is used when imageRef is null, empty, or any non-https URL such as
            // an http one.
            if (category.imageRef.isNullOrEmpty() || !category.imageRef.startsWith("https://")) {
                // Without a usable image URL, show a generated placeholder tinted with the primary color
                val hex = context.resources.getColor(R.color.colorPrimary).let { Integer.toHexString(it) }.substring(2)

                // The placeholder shows the category name as its text, drawn in white on the
                // primary-color background.
                glide.load("https://placehold.co/300x300/${hex}/FFFFFF/png?text=${category.name}")
                    .placeholder(R.drawable.icon_loading)
                    .centerCrop()
                    .into(image)
            } else {
                glide.load(category.imageRef)
                    .placeholder(R.drawable.icon_loading)
                    .centerCrop()
                    .into(image)
            }
        }
    }

    /**
     * Equal ids make two entries the same category, so a renamed category is treated as an updated
     * row rather than a removal plus insertion; full equality then decides whether it is rebound.
     */
    object CateringItemDiffCallback : DiffUtil.ItemCallback<TrmCateringCategory>() {
        override fun areItemsTheSame(
            oldItem: TrmCateringCategory,
            newItem: TrmCateringCategory
        ): Boolean {
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: TrmCateringCategory,
            newItem: TrmCateringCategory
        ): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TrmCateringCategoriesAdapter.TrmCateringItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.amenity_category, parent, false)
        // Each holder gets the adapter's callback, which it invokes with the toggled selection.
        return TrmCateringItemViewHolder(itemView, onCategorySelected)
    }

    override fun onBindViewHolder(
        holder: TrmCateringCategoriesAdapter.TrmCateringItemViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        holder.bind(item)
    }
}
