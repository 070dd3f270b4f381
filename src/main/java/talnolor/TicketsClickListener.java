package talnolor;

import android.content.Intent;
import android.view.View;

public final class TicketsClickListener implements View.OnClickListener {
    public final DashboardFragment fragment;

    public TicketsClickListener(DashboardFragment dashboardFragment) {
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onClick(View view) {
        DashboardFragment dashboardFragment = this.fragment;
        DashboardViewModel viewModel = dashboardFragment.getViewModel();
        Intent intent = viewModel.getIntentFactory().createIntent("de.rendavia.mobility.xixo.TICKETS", "de.rendavia.mobility.xixo.CURRENT", null, null);
        // The intent is sent on the view model's events. It is launched wherever those events are
        // collected, not here.
        viewModel.launchIntent(intent);
    }
}
