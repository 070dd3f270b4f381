package de.talnolor.maps;

import java.net.URL;

/** Where a map layer's tiles come from, and how the layer is drawn (a map view's tile overlay). */
public interface TileUrlProvider {
    float getAlpha();

    String getID();

    int getMaxZoomlevel();

    int getMinZoomlevel();

    /** The URL of the tiles stored for offline use; null for none. */
    String getOfflineUrl();

    String getTileBaseUrl();

    int getTileHeight();

    /** The URL of tile [x], [y] at [zoom]; null when there is none. */
    URL getTileUrl(int x, int y, int zoom);

    int getTileWidth();

    float getZIndex();

    boolean isOnlyOnline();

    void setEnabled(boolean enabled);
}
