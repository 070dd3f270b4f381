package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [body] with [composer]: the composer-form entry of a composable that decompiled bodies
 * call with an explicit composer (a `@Composable () -> Unit` is a `(Composer, Int) -> Unit` at run
 * time).
 */
@Suppress("UNCHECKED_CAST")
fun runComposable(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit)(composer, 0)
}
