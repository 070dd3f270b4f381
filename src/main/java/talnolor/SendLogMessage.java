/*
 * Lazy log message: the text "send() => " followed by the list's string form is built only when
 * invoked.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

import java.util.List;

public final class SendLogMessage implements Function0 {
    public final List list;

    public SendLogMessage(List list) {
        this.list = list;
    }

    @Override
    public final Object invoke() {
        return "send() => " + this.list;
    }
}
