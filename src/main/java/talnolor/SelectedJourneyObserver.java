/*
 * Callback that stores each non-null ProductMask as the view model's selected products and returns
 * Unit.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectedJourneyObserver implements Function1 {

    public final ProductSelectionViewModel viewModel;

    public SelectedJourneyObserver(final ProductSelectionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(final Object o) {
        final ProductMask mask;
        mask = (ProductMask) o;
        // Null is ignored, so the previous selection stays.
        if (mask != null) {
            viewModel.getState().selectedProducts.setValue(mask);
        }
        return Unit.INSTANCE;
    }
}
