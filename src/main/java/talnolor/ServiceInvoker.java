/*
 * Function that dispatches each incoming ServiceRequest through the dispatcher found for the
 * captured service, passing the fixed argument 7, and returns Unit.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ServiceInvoker implements Function1 {
    public final Service service;

    public ServiceInvoker(Service service) {
        this.service = service;
    }

    @Override
    public final Object invoke(Object object0) {
        ServiceRequest request = (ServiceRequest) object0;
        Service service = this.service;
        ServiceDispatchers.get(service).dispatch(request, 7);
        return Unit.INSTANCE;
    }
}
