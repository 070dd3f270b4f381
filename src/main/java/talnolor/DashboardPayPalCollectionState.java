/*
 * Holds the suspended state of DashboardViewModel's PayPal data collection coroutine across its
 * three suspension points, and re-enters that function when resumed.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobility.xixo.ui.dashboard.DashboardViewModel", f = "DashboardViewModel.kt", l = {258, 259, 269}, m = "startPayPalDataCollection")
public final class DashboardPayPalCollectionState extends ContinuationImpl {
    // Locals saved across a suspension so that the resumed function can continue where it stopped.
    public Object pendingState;
    public DashboardViewModel.CheckInState.Step pendingStep;
    public Object result;
    public int resumeLabel;
    public final DashboardViewModel viewModel;

    public DashboardPayPalCollectionState(DashboardViewModel dashboardViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = dashboardViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the suspend function that it is being resumed.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Passes null for the other argument because, on resumption, the function reads its inputs
        // from this state object.
        return DashboardViewModel.startPayPalDataCollection(this.viewModel, null, this);
    }
}
