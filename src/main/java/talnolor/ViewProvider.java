/*
 * Lazy supplier chosen by kind. Kind 0 builds a location permission checker for the owning
 * screen's activity. Any other kind looks up the price-suffix TextView inside the owning tariff
 * entry view. The owner must match the kind, or the cast fails when invoked.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

import android.widget.TextView;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.tariff.TariffEntryView;

public final class ViewProvider implements Function0 {
    public final int kind;
    public final Object owner;

    public ViewProvider(int kind, Object obj) {
        this.kind = kind;
        this.owner = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new LocationPermissionChecker(((PermissionScreen) this.owner).activity);
            default:
                int style = TariffEntryView.defaultStyle;
                return (TextView) ((TariffEntryView) this.owner).findViewById(de.talnolor.android.R.id.text_tariff_price_suffix);
        }
    }
}
