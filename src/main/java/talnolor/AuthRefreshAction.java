package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Refreshes the user's login when run; suspends through the given continuation. */
public interface AuthRefreshAction {
    Object run(ContinuationImpl continuation);
}
