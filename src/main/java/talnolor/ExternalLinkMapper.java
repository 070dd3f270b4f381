/*
 * Maps a TariffItem to its converted external link and returns null when the item or its link is
 * null.
 */
package talnolor;

import kotlin.jvm.functions.Function1;

import de.talnolor.tariff.ExternalLink;
import de.talnolor.tariff.TariffItem;

public final class ExternalLinkMapper implements Function1 {

    @Override
    public final Object invoke(final Object ticket) {
        final TariffItem item;

        // Any argument that is not a TariffItem throws ClassCastException.
        item = (TariffItem) ticket;
        if (item != null) {
            final ExternalLink externalLink = item.externalLink;
            if (externalLink != null) {
                return ExternalLinkConverter.convert(externalLink);
            }
        }
        return null;
    }
}
