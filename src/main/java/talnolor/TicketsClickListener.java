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
        DelegatedProperty<Object>[] properties = DashboardFragment.delegatedProperties;
        DashboardFragment dashboardFragment = this.fragment;
        DashboardViewModel viewModel = dashboardFragment.getViewModel();
        Intent intent = viewModel.intentFactory.createIntent("de.rendavia.mobility.xixo.TICKETS", "de.rendavia.mobility.xixo.CURRENT", null, null);
        // The intent is wrapped in an Event2 and sent on the view model's events. It is launched
        // wherever those events are collected, not here.
        viewModel.events.send(new Event2<>(new DashboardViewModel.Action.LaunchIntent(intent)));
    }
}
