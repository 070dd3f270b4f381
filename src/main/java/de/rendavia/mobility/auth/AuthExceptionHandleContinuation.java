/*
 * Holds the suspended state of AuthExceptionUiHandler.handle: the pending result, a label and a
 * throwable. On resume it stores the result and sets the sign bit of the label. It then calls
 * handle again with itself and a null throwable, so handle continues from the state it saved here.
 */
package de.rendavia.mobility.auth;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

@DebugMetadata(c = "de.rendavia.mobility.auth.AuthExceptionUiHandler", f = "AuthExceptionUiHandler.kt", l = {20}, m = "handle")
final class AuthExceptionHandleContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AuthExceptionUiHandler handler;
    public Throwable throwable;

    public AuthExceptionHandleContinuation(AuthExceptionUiHandler authExceptionUiHandler, ContinuationImpl continuation) {
        super(continuation);
        handler = authExceptionUiHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.handler.handle(null, this);
    }
}
