/*
 * Runs the body of the dashboard view model's showProductListScreen coroutine. It asks the
 * external navigation for a product-list intent and, if there is one, publishes it as an
 * activity-intent navigation event on the view model's open-ticket event flow. The body never
 * suspends, so a single invokeSuspend pass finishes it. create and invoke follow the SuspendLambda
 * pattern: each call makes a fresh instance bound to the same view model and runs it.
 */
package de.rendavia.mobility.ticketlist.ui;

import android.content.Intent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import talnolor.AuthResult;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

@DebugMetadata(c = "de.rendavia.mobility.ticketlist.ui.TicketDashboardViewModel$showProductListScreen$1", f = "TicketDashboardViewModel.kt", l = {}, m = "invokeSuspend")
public final class ShowProductListScreenCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TicketDashboardViewModel viewModel;

    public ShowProductListScreenCoroutine(TicketDashboardViewModel ticketDashboardViewModel, Continuation<? super ShowProductListScreenCoroutine> continuation) {
        // Arity 2 matches the Function2 shape of an argument plus a continuation.
        super(2, (Continuation) continuation);
        viewModel = ticketDashboardViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The first argument is dropped; the new instance keeps only the view model.
        return (Continuation<Unit>) (Continuation) new ShowProductListScreenCoroutine(viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ShowProductListScreenCoroutine) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any navigation work.
        ResultKt.throwOnFailure(obj);
        TicketDashboardViewModel ticketDashboardViewModel = viewModel;
        Intent intent = ticketDashboardViewModel.getExternalNavigation().getProductListIntent();
        // A null intent emits nothing, so the flow keeps its previous value.
        if (intent != null) {
            AuthResult event = new AuthResult(new NavigationEvent.ActivityIntent(intent));
            MutableStateFlow stateFlow = ticketDashboardViewModel.getOpenTicketEvents();
            // Setting a StateFlow value replaces the previous event; a collector that has not read
            // the old one sees only this one.
            stateFlow.setValue(event);
        }
        return Unit.INSTANCE;
    }
}
