/*
 * Connects a fragment to a flow of error results. The provider variant gets an ErrorStateHolder
 * through the activity, builds an ErrorFlowCollector, and listens for results under requestKey on
 * the child fragment manager, passing each result Bundle to onErrorHandled. Collection follows
 * both the fragment lifecycle and its view lifecycle. The other entry points fill in the default
 * key and handler.
 */
package talnolor

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow

fun Fragment.observeErrorFlow(
    flow: Flow<AuthResult<out Throwable>>,
    requestKey: String = "de.rendavia.mobility.core.ui.ERROR_HANDLING",
    onErrorHandled: (Bundle) -> Unit = DefaultErrorHandler(),
) {
    // The fixed flow is wrapped in a lambda so both entry points share one setup path.
    observeErrorFlowProvider({ flow }, requestKey, onErrorHandled)
}

fun Fragment.observeErrorFlowProvider(
    flow: () -> Flow<AuthResult<out Throwable>>,
    requestKey: String,
    onErrorHandled: (Bundle) -> Unit,
) {
    // requireActivity and requireContext throw if the fragment is not attached, so this must run
    // after attach.
    val errorStateHolder = InstanceProviders.get(requireActivity()).get(requireContext(), ErrorStateHolder::class.java)

    val flowCollector = ErrorFlowCollector(
        flow,
        childFragmentManager,
        FragmentLookup(0, this),
        requestKey,
        onErrorHandled,
        errorStateHolder,
    )
    // With this fragment as lifecycle owner, results arrive only while it is at least started, and
    // the listener is removed when it is destroyed.
    childFragmentManager.setFragmentResultListener(
        requestKey,
        this,
        BundleResultAdapter(onErrorHandled),
    )
    lifecycle.addObserver(ErrorFlowLifecycleObserver(flowCollector, this))
    viewLifecycleOwnerLiveData.observe(
        this,
        FunctionObserver((ErrorFlowObserver(flowCollector))),
    )
}

fun Fragment.observeErrorFlowDefault(
    flow: () -> Flow<AuthResult<out Throwable>>,
) {
    observeErrorFlowProvider(
        flow,
        "de.rendavia.mobility.core.ui.ERROR_HANDLING",
        EmptyErrorHandler(0),
    )
}

internal fun Bundle.getRecoverAction(): RecoverAction? {
    return BundleValues.get(this, "de.rendavia.mobility.core.ui.RECOVER_ACTION", RecoverAction::class.java)
}
