package talnolor;

import kotlin.coroutines.Continuation;

/**
 * Continuation-passing token API: getFreshToken replaces a rejected token, getCurrentToken gives
 * the cached one.
 */
public interface AuthTokenSource {
    Object getFreshToken(String currentToken, Continuation<? super String> continuation);

    Object getCurrentToken(Continuation<? super String> continuation);
}
