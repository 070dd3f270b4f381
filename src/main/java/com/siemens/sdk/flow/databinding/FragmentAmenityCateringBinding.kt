/*
 * Binds layout fragment_amenity_catering: the catering list with its category tabs, shimmer
 * placeholder and pull-to-refresh, the edit bar, the checkout sums, and the cart in a sliding-up
 * panel. The root of the layout must be a SlidingUpPanelLayout; bind casts the inflated root to it
 * and passes that same view twice, as the private root and as cateringSlidingLayout. Each other
 * view is looked up by its id, in the order of the constructor's parameters.
 */
package com.siemens.sdk.flow.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.siemens.sdk.flow.R
import de.talnolor.slidinguppanel.SlidingUpPanelLayout

/** View binding of layout fragment_amenity_catering. */
class FragmentAmenityCateringBinding(
    private val rootView: SlidingUpPanelLayout,
    val cateringMainRl: RelativeLayout,
    val cateringFilterTl: TabLayout,
    val shimmerLayout: ShimmerFrameLayout,
    val trmAmyCateringListSrl: SwipeRefreshLayout,
    val trmAmyCateringCategoriesRv: RecyclerView,
    val trmAmyCateringListRv: RecyclerView,
    val trmAmyCateringEmptyTv: TextView,
    val trmAmyCateringCartEditLl: LinearLayout,
    val trmAmyCateringCartEditCancelIv: ImageView,
    val trmAmyCateringCartEditTv: TextView,
    val trmAmyCateringCheckoutInnerLl: LinearLayout,
    val trmAmyCateringCheckoutPriceTv: TextView,
    val trmAmyCateringCheckoutTaxTv: TextView,
    val trmAmyCateringCartLl: ConstraintLayout,
    val trmAmyCateringEmptyCartTv: TextView,
    val trmAmyCateringCartRv: RecyclerView,
    val trmAmyCateringCloseCartIv: ImageView,
    val cateringSlidingLayout: SlidingUpPanelLayout,
    val trmAmyCateringMainButton: Button,
) : ViewBinding {
    /**
     * Overrides getRoot with the more specific SlidingUpPanelLayout return type, so callers can
     * reach the panel API without a cast.
     */
    override fun getRoot(): SlidingUpPanelLayout = rootView

    companion object {
        /**
         * Makes inflate callable from Java as a static method of the class.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_amenity_catering, parent, attachToParent))

        /**
         * The cast throws a ClassCastException if the layout's root is not a SlidingUpPanelLayout,
         * and requireViewById throws if any id is missing, so a layout that lacks a view fails
         * here and not later. The arguments are positional and must stay in the constructor's
         * order.
         */
        @JvmStatic
        fun bind(view: View) = FragmentAmenityCateringBinding(
            view as SlidingUpPanelLayout,
            view.requireViewById(R.id.catering_main_rl),
            view.requireViewById(R.id.catering_filter_tl),
            view.requireViewById(R.id.shimmer_layout),
            view.requireViewById(R.id.trm_amy_catering_list_srl),
            view.requireViewById(R.id.trm_amy_catering_categories_rv),
            view.requireViewById(R.id.trm_amy_catering_list_rv),
            view.requireViewById(R.id.trm_amy_catering_empty_tv),
            view.requireViewById(R.id.trm_amy_catering_cart_edit_ll),
            view.requireViewById(R.id.trm_amy_catering_cart_edit_cancel_iv),
            view.requireViewById(R.id.trm_amy_catering_cart_edit_tv),
            view.requireViewById(R.id.trm_amy_catering_checkout_inner_ll),
            view.requireViewById(R.id.trm_amy_catering_checkout_price_tv),
            view.requireViewById(R.id.trm_amy_catering_checkout_tax_tv),
            view.requireViewById(R.id.trm_amy_catering_cart_ll),
            view.requireViewById(R.id.trm_amy_catering_empty_cart_tv),
            view.requireViewById(R.id.trm_amy_catering_cart_rv),
            view.requireViewById(R.id.trm_amy_catering_close_cart_iv),
            view,
            view.requireViewById(R.id.trm_amy_catering_main_button),
        )
    }
}
