/*
 * Recomposition entry that draws a route summary again using a fixed set of captured arguments.
 * Compose calls invoke with the current Composer. invoke rebuilds three changed masks from the
 * stored ones and passes every captured value unchanged to RouteSummaryKt.RouteSummary. The
 * constructor and the call must list the values in the same order, because each one is forwarded
 * by position.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import de.talnolor.utils.Text;
import de.talnolor.utils.UiText;

import java.util.ArrayList;
import java.util.List;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TariffEntryContent implements Function2 {
    /**
     * Captured values are forwarded as they are on each invoke, so changing any of them requires a
     * new instance.
     */
    public final ReadOnlyKeyStore webViewManager;
    public final WebviewClientConfig webviewClient;
    public final TariffState tariffState;
    public final String title;
    public final TimeValue time;
    public final PriceLabel priceText;
    public final List items;
    public final String imagePath;
    public final TimeValue secondaryTime;
    public final PriceLabel couponPriceText;
    public final List actions;
    public final RouteInfo routeInfo;
    public final UiText tariffDescription;
    public final Text.FromString name;
    public final WebviewColors webviewColors;
    public final PriceHeadline priceHeadline;
    public final ArrayList entries;
    public final List warnings;
    public final List links;
    /**
     * onClose takes one argument and onOpen takes none. Both are only forwarded, never called
     * here.
     */
    public final Function1 onClose;
    public final Function0 onOpen;
    /**
     * Three changed masks are carried, one for each slice of the forwarded arguments, and each is
     * refreshed separately in invoke.
     */
    public final int changed;
    public final int changed1;
    public final int changedClose;

    public TariffEntryContent(
        ReadOnlyKeyStore webViewManager,
        WebviewClientConfig webviewClient,
        TariffState tariffState,
        String title,
        TimeValue time,
        PriceLabel priceText,
        List items,
        String imagePath,
        TimeValue secondaryTime,
        PriceLabel couponPriceText,
        List actions,
        RouteInfo routeInfo,
        UiText tariffDescription,
        Text.FromString name,
        WebviewColors webviewColors,
        PriceHeadline priceHeadline,
        ArrayList entries,
        List warnings,
        List links,
        Function1 onClose,
        Function0 onOpen,
        int changed,
        int changed1,
        int changedClose
    ) {
        this.webViewManager = webViewManager;
        this.webviewClient = webviewClient;
        this.tariffState = tariffState;
        this.title = title;
        this.time = time;
        this.priceText = priceText;
        this.items = items;
        this.imagePath = imagePath;
        this.secondaryTime = secondaryTime;
        this.couponPriceText = couponPriceText;
        this.actions = actions;
        this.routeInfo = routeInfo;
        this.tariffDescription = tariffDescription;
        this.name = name;
        this.webviewColors = webviewColors;
        this.priceHeadline = priceHeadline;
        this.entries = entries;
        this.warnings = warnings;
        this.links = links;
        this.onClose = onClose;
        this.onOpen = onOpen;
        this.changed = changed;
        this.changed1 = changed1;
        this.changedClose = changedClose;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Only the first mask gets its lowest bit set before it is refreshed. The other two are
        // refreshed as stored.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        int flags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedClose);
        // The Composer and the three refreshed masks follow the captured values, matching the
        // target's trailing parameters. Reordering either list would pass values into the wrong
        // slots.
        RouteSummaryKt.RouteSummary(
            this.webViewManager,
            this.webviewClient,
            this.tariffState,
            this.title,
            this.time,
            this.priceText,
            this.items,
            this.imagePath,
            this.secondaryTime,
            this.couponPriceText,
            this.actions,
            this.routeInfo,
            this.tariffDescription,
            this.name,
            this.webviewColors,
            this.priceHeadline,
            this.entries,
            this.warnings,
            this.links,
            this.onClose,
            this.onOpen,
            composer,
            flags,
            flags1,
            flags2
        );
        return Unit.INSTANCE;
    }
}
