/*
 * Produces a code verifier string as a coroutine body: 32 random bytes from SecureRandom, encoded
 * as URL-safe Base64 without padding. create makes a new instance that carries the coroutine scope
 * in L$0, and invoke runs that instance's body at once. Nothing suspends, so the encoded string is
 * the direct result.
 */
package talnolor;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import java.security.SecureRandom;

@DebugMetadata(c = "de.rendavia.mobility.auth.oauth.extension.PKCE$generateCodeVerifier$2", f = "PKCE.kt", l = {}, m = "invokeSuspend")
final class PkceVerifierContinuation extends SuspendLambda implements Function2 {
    public Object L$0;

    @Override
    public final Continuation<Unit> create(Object object0, Continuation<?> continuation0) {
        // Arity 2 matches the scope plus the continuation.
        PkceVerifierContinuation pkceVerifierContinuation0 = new PkceVerifierContinuation(2, continuation0);
        pkceVerifierContinuation0.L$0 = object0;
        return (Continuation<Unit>) (Continuation) pkceVerifierContinuation0;
    }

    @Override
    public final Object invoke(Object object0, Object object1) {
        return ((PkceVerifierContinuation) (Object) this.create((CoroutineScope) object0, (Continuation) object1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object0) {
        CoroutineSingletons coroutineSingletons0 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object0);
        CoroutineScope scope = (CoroutineScope) this.L$0;
        // 32 bytes are 256 bits; at 6 bits per character, that is 43 characters without padding.
        byte[] arr_b = new byte[32];
        new SecureRandom().nextBytes(arr_b);
        // The check runs after the bytes are drawn, so a cancelled scope throws
        // CancellationException instead of returning a verifier.
        JobKt.ensureActive(scope.getCoroutineContext());
        return Base64Encoding.encode(Base64Encoding.UrlSafe.withPadding(Base64Encoding.PaddingOption.ABSENT), arr_b);
    }

    // This constructor always ends in a NullPointerException, so working instances come from the
    // arity constructor.
    public PkceVerifierContinuation() {
        super(0);
        if (true) {
            throw null;
        }
    }

    public PkceVerifierContinuation(int arity, Continuation continuation0) {
        super(arity, continuation0);
    }
}
