/*
 * View bindings for the purchase cart screen and its list rows. Each binding holds the root view
 * and its child views, which are looked up by id once when the binding is built. The cart binding
 * wraps a view that is already inflated, through bind; the row bindings inflate their own layout
 * first.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.purchase.ui.R
import eos.uptrade.ui_components.EosUiAvatar
import eos.uptrade.ui_components.EosUiBadge

/** View binding of layout eos_mob_purchase__fragment_cart. */
class EosMobPurchaseFragmentCartBinding(
    private val rootView: View,
    val cartList: RecyclerView,
    val cartEmpty: TextView,
    val cartProgress: ProgressBar,
    val buttonBuy: Button,
    val buttonPaymentMethod: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * requireViewById throws IllegalArgumentException when one of the five ids is missing, so
         * no binding is built over a view of another layout.
         */
        @JvmStatic
        fun bind(view: View) = EosMobPurchaseFragmentCartBinding(
            view,
            view.requireViewById(R.id.cartList),
            view.requireViewById(R.id.cartEmpty),
            view.requireViewById(R.id.cartProgress),
            view.requireViewById(R.id.buttonBuy),
            view.requireViewById(R.id.buttonPaymentMethod),
        )
    }
}

/** View binding of layout eos_mob_purchase__item_cart_product. */
class CartProductItemBinding(
    private val rootView: View,
    val cartProductHeadline: TextView,
    val cartProductSubtitle: TextView,
    val cartProductPrice: TextView,
    val ticketHolderBadge: View,
    val ticketHolderName: TextView,
    val ticketHolderAvatar: EosUiAvatar,
    val cartProductDelete: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The parent supplies the row's layout parameters even when the row is not attached; the
         * seven children are looked up in the same way as in the cart binding.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CartProductItemBinding {
            // When attachToParent is true and parent is not null, inflate returns parent rather
            // than the new row, so parent becomes the root and the lookup runs under it.
            val view = inflater.inflate(R.layout.eos_mob_purchase__item_cart_product, parent, attachToParent)
            return CartProductItemBinding(
                view,
                view.requireViewById(R.id.cartProductHeadline),
                view.requireViewById(R.id.cartProductSubtitle),
                view.requireViewById(R.id.cartProductPrice),
                view.requireViewById(R.id.ticketHolderBadge),
                view.requireViewById(R.id.ticketHolderName),
                view.requireViewById(R.id.ticketHolderAvatar),
                view.requireViewById(R.id.cartProductDelete),
            )
        }
    }
}

/** View binding of layout eos_mob_purchase__item_cart_total. */
class CartTotalItemBinding(private val rootView: View, val badge: EosUiBadge) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CartTotalItemBinding {
            val view = inflater.inflate(R.layout.eos_mob_purchase__item_cart_total, parent, attachToParent)
            // The total row binds a single child, the badge; a missing id throws as in the other
            // bindings.
            return CartTotalItemBinding(view, view.requireViewById(R.id.badge))
        }
    }
}

/** View binding of layout eos_mob_purchase__item_loading. */
class LoadingItemBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The loading row has no children to look up, so its binding holds only the inflated root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            LoadingItemBinding(inflater.inflate(R.layout.eos_mob_purchase__item_loading, parent, attachToParent))
    }
}
