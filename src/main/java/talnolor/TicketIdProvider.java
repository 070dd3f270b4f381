/*
 * Supplies the ticket-id TextView of a tariff entry view by looking up its id in the view's
 * hierarchy each time invoke runs.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

import android.widget.TextView;

import de.talnolor.tariff.WebviewTariffEntryView;

public final class TicketIdProvider implements Function0 {
    public final WebviewTariffEntryView view;

    public TicketIdProvider(WebviewTariffEntryView view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        int flags = WebviewTariffEntryView.STATIC_FLAGS;
        int textTicketId = de.talnolor.android.R.id.text_ticket_id;
        // findViewById returns null when no view with this id is found, and the cast passes that
        // null on.
        return (TextView) this.view.findViewById(textTicketId);
    }
}
