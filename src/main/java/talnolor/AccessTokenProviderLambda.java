/*
 * A one-argument suspend lambda bound to a ClientConfigHolder. invoke treats its argument as a
 * continuation, builds a fresh copy of the lambda through create and runs its body at once,
 * returning null. The body rethrows a failed incoming result and then yields null.
 */
package talnolor;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

@DebugMetadata(c = "de.talnolor.spf.service.SpfService$accessTokenProvider$1", f = "SpfService.kt", l = {}, m = "invokeSuspend")
public final class AccessTokenProviderLambda extends SuspendLambda implements Function1<Object, Object> {

    public final ClientConfigHolder service;

    public AccessTokenProviderLambda(
            ClientConfigHolder clientConfigHolder,
            Continuation<? super AccessTokenProviderLambda> continuation) {
        super(1, (Continuation) continuation);
        this.service = clientConfigHolder;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new AccessTokenProviderLambda(service, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object object) {
        ((AccessTokenProviderLambda) (Object) create((Continuation) object)).invokeSuspend(Unit.INSTANCE);
        return null;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        // Dereferences service, so a lambda built with a null holder fails here with
        // NullPointerException.
        service.getClass();
        return null;
    }
}
