package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import de.talnolor.tariff.ExternalLink;

/**
 * A no-argument action that passes its stored ExternalLink to the stored callback when invoked;
 * the callback's result is discarded and Unit is returned.
 */
public final class ExternalLinkAction implements Function0 {
    public final Function1 callback;
    public final ExternalLink link;

    public ExternalLinkAction(Function1 callback, ExternalLink link) {
        this.callback = callback;
        this.link = link;
    }

    @Override
    public final Object invoke() {
        callback.invoke(link);
        return Unit.INSTANCE;
    }
}
