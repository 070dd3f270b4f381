package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation-passing token API: fetchToken is keyed by id, and refreshToken takes no key.
 */
public interface AuthTokenSource {
    Object fetchToken(String id, ContinuationImpl continuation);

    Object refreshToken(ContinuationImpl continuation);
}
