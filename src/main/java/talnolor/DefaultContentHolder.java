/*
 * Wraps DefaultContent once as a shared composable lambda under a fixed key, with tracking turned
 * off.
 */
package talnolor;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class DefaultContentHolder {

    public static final ComposableLambda CONTENT = ComposableLambdaKt.composableLambdaInstance(-1919922572, false, DefaultContent.INSTANCE);
}
