/*
 * Supplier that inflates the entry view's layout and uses the view as parent for the layout
 * params.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.view.LayoutInflater;

import de.talnolor.tariff.TariffEntryView;

public final class TariffEntryInflater implements Function0 {

    public final Context context;
    public final TariffEntryView entryView;

    public TariffEntryInflater(
            final Context context,
            final TariffEntryView entryView
    ) {
        this.context = context;
        this.entryView = entryView;
    }

    @Override
    public final Object invoke() {
        // attachToRoot is false, so the inflated view is returned unattached and the caller must
        // add it.
        return LayoutInflater.from(context).inflate(entryView.getLayoutId(), entryView, false);
    }
}
