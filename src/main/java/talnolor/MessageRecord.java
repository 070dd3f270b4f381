/*
 * Bundles a font resolver, a density and a layout direction with an optional bounded cache. The
 * cache exists only for a positive size; a size of zero or less leaves limiter null.
 */
package talnolor;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public final class MessageRecord {
    public final Density target;
    public final FontResolvers.Resolver source;
    public final LayoutDirection sender;
    public final BoundedCache limiter;

    public MessageRecord(FontResolvers.Resolver resolver, Density density, LayoutDirection layoutDirection, int cacheSize) {
        this.source = resolver;
        this.target = density;
        this.sender = layoutDirection;
        this.limiter = cacheSize > 0 ? new BoundedCache(cacheSize) : null;
    }
}
