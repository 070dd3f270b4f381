/*
 * View binding for the address list screen: a ConstraintLayout root holding a RecyclerView.
 */
package talnolor;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mobility.customer.ui.R;

public final class AddressListBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final RecyclerView recyclerView;

    public AddressListBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView) {
        this.rootLayout = constraintLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

    /** The list of layout eos_mob_customer__fragment_address_list. */
    public RecyclerView getAddressList() {
        return recyclerView;
    }

    /**
     * The cast throws ClassCastException for any root that is not a ConstraintLayout, and
     * requireViewById throws if no child has the addressList id.
     */
    public static AddressListBinding bind(View view) {
        return new AddressListBinding((ConstraintLayout) view, view.requireViewById(R.id.addressList));
    }
}
