/*
 * Supplies map tile URLs for a single online tile source. It picks 512-pixel tiles on high-density
 * screens when the source supports high resolution, and 256-pixel tiles otherwise. getTileUrl
 * builds on getTileBaseUrl, which normalizes the source URL, applies the density flag and
 * localizes the result for the app context, and gives null when no base URL is set. The other
 * getters return fixed values: full opacity, an empty ID, no offline URL, online-only, and a
 * z-index of 1000.
 */
package talnolor;

import android.content.Context;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.net.UrlFactory;

import java.net.MalformedURLException;
import java.net.URL;

public final class TileUrlProvider2 implements TileUrlProvider {
    public final Context appContext;
    public final String baseUrl;
    public final boolean highDensity;
    public final int tileSize;

    public TileUrlProvider2(TileSource tileSource, Context context) {
        this.appContext = context.getApplicationContext();
        this.baseUrl = tileSource.tileUrl;
        // A density of 2.0 or more counts as high density, which covers xhdpi screens and above.
        boolean highDensity = context.getResources().getDisplayMetrics().density >= 2.0f;
        this.highDensity = highDensity;
        this.tileSize = (highDensity && this.baseUrl != null && TileUrlUtils.supportsHighResolution(this.baseUrl)) ? 512 : 256;
    }

    @Override
    public final float getAlpha() {
        return 1.0f;
    }

    @Override
    public final String getID() {
        return "";
    }

    @Override
    public final int getMaxZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public final int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public final String getOfflineUrl() {
        return null;
    }

    @Override
    public final String getTileBaseUrl() {
        if (this.baseUrl == null) {
            return null;
        }
        return UrlFactory.localizeUrl(this.appContext, TileUrlUtils.applyDensity(TileUrlUtils.normalizeUrl(this.baseUrl), this.highDensity));
    }

    @Override
    public final int getTileHeight() {
        return this.tileSize;
    }

    @Override
    public final URL getTileUrl(int x, int y, int zoom) {
        String tileBaseUrl = getTileBaseUrl();
        // A missing base URL and a malformed built URL both yield null rather than an exception.
        if (tileBaseUrl == null) {
            return null;
        }
        try {
            // buildTileUrl takes its arguments in the order y, zoom, x, then the base URL.
            return new URL(TileUrlUtils.buildTileUrl(y, zoom, x, tileBaseUrl));
        } catch (MalformedURLException ignored) {
            return null;
        }
    }

    @Override
    public final int getTileWidth() {
        return this.tileSize;
    }

    @Override
    public final float getZIndex() {
        return 1000.0f;
    }

    @Override
    public final boolean isOnlyOnline() {
        return true;
    }

    @Override
    public final void setEnabled(boolean enabled) {
    }
}
