package io.ktor.client.request.forms;

import talnolor.FormContentBuilder;

/**
 * Callers of invoke always receive an exception, never a return value.
 */
public final class FormDslKt$append$1 implements Function0 {
    @Override
    public final Object invoke() {
        new FormContentBuilder();
        // Always ends in a NullPointerException.
        throw null;
    }
}
