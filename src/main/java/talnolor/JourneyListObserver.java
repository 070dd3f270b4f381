/*
 * Callback that pushes each received list into the view model's journey list and returns Unit.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class JourneyListObserver implements Function1 {

    public final JourneyListViewModel viewModel;

    public JourneyListObserver(final JourneyListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(final Object o) {
        // The argument must be a List or null, or the cast throws.
        viewModel.journeyList.update((List) o);
        return Unit.INSTANCE;
    }
}
