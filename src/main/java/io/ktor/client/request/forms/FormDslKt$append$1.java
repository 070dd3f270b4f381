/*
 * A zero-argument Kotlin function whose invoke creates a Buffer, then throws instead of returning
 * a value.
 */
package io.ktor.client.request.forms;

import kotlin.jvm.functions.Function0;
import kotlinx.io.Buffer;

public final class FormDslKt$append$1 implements Function0 {
    @Override
    public final Object invoke() {
        new Buffer();
        // Always ends in a NullPointerException.
        throw null;
    }
}
