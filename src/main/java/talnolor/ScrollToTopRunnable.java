/*
 * Runnable that fetches the fragment's CountrySelectionBinding through the fragment's first
 * delegated property and passes 0 to a call on the binding's countryList.
 */
package talnolor;

import kotlin.reflect.KProperty;

public final class ScrollToTopRunnable implements Runnable {

    public final CountrySelectionFragment owner;

    public ScrollToTopRunnable(final CountrySelectionFragment countrySelectionFragment) {
        this.owner = countrySelectionFragment;
    }

    @Override
    public final void run() {
        final CountrySelectionFragment fragment;
        final KProperty<Object> property;

        fragment = this.owner;
        // Index 0 of delegatedProperties is the property that backs binding.
        property = CountrySelectionFragment.delegatedProperties[0];
        ((CountrySelectionBinding) fragment.binding.getValue(fragment, property)).countryList.j0(0);
    }
}
