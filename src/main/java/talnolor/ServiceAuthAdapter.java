/*
 * Adapts the auth service's refresh to AuthRefreshAction, looking the service up from the lazy
 * provider on each run. It passes the suspend marker through when refresh suspends, and otherwise
 * drops the refresh result and returns Unit.
 */
package talnolor;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceAuthAdapter implements AuthRefreshAction {
    public final LazyProvider serviceProvider;

    public ServiceAuthAdapter(LazyProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public final Object run(ContinuationImpl continuation) {
        Object result = ((AuthComponent) this.serviceProvider.get()).getAuthService().refresh(continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
