/*
 * Consumer that clears both the start line and the end line of each PerlItem it receives; input of
 * any other type fails the cast.
 */
package talnolor;

import java.util.function.Consumer;

import de.talnolor.ui.view.perl.PerlItem;

public final class PerlViewResetConsumer implements Consumer {
    public PerlViewResetConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        PerlItem item = (PerlItem) obj;
        item.setStartLine(null);
        item.setEndLine(null);
    }
}
