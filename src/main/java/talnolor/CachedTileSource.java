/*
 * Tile source that turns a tile's zoom and x/y into a cache file path and into a URL, shifting
 * every coordinate by the same rule in both methods: level = zoom + 3, x' = 2^zoom * 4 + x, y' =
 * 2^zoom * 3 + y. The cache directory, file extension and URL template are public fields filled in
 * after construction, and paths end with the inherited tileSuffix.
 */
package talnolor;

import android.content.Context;

import java.io.File;

public final class CachedTileSource extends TileSource {
    /**
     * Base directory of cached tiles; if it is still null when a path is built, StringBuilder
     * appends the text "null" in its place.
     */
    public String cacheDir;
    public String fileExtension;
    /**
     * May be null, in which case urlForTile returns null.
     */
    public String urlTemplate;

    public CachedTileSource(Context context, String name, int minZoom, int maxZoom, int tileSize) {
        super(context, name, minZoom, maxZoom, tileSize);
    }

    @Override
    public final String getFileExtension() {
        return this.fileExtension;
    }

    @Override
    public final String getCacheDir() {
        return this.cacheDir;
    }

    @Override
    public final String tilePath(TileCoordinates tile) {
        int zoom = tile.zoom;
        StringBuilder builder = new StringBuilder();
        builder.append(this.cacheDir);
        // Example: zoom 2, x 1, y 0 gives level 5, column 4*4+1 = 17 and row 4*3+0 = 12, so the
        // path is cacheDir/5/17/12 followed by tileSuffix.
        long factor = 4;
        String separator = File.separator;
        builder.append(separator);
        builder.append(zoom + 3);
        builder.append(separator);
        // The Math.pow result is cast to long before multiplying, so the offset stays a whole
        // number for integer zooms.
        builder.append(((long) Math.pow(2.0, zoom)) * factor + tile.x);
        builder.append(separator);
        builder.append(((long) Math.pow(2.0, zoom)) * 3 + tile.y);
        builder.append(this.tileSuffix);
        return builder.toString();
    }

    @Override
    public final String urlForTile(TileCoordinates tile) {
        String str = this.urlTemplate;
        // Without a template there is no URL.
        if (str == null) {
            return null;
        }
        int zoom = tile.zoom;
        int level = zoom + 3;
        long x = (long) Math.pow(2.0, zoom) * 4L + tile.x;
        long y = (long) Math.pow(2.0, zoom) * 3L + tile.y;
        if (str.contains("${")) {
            StringBuilder xText = new StringBuilder();
            xText.append("");
            xText.append(x);
            str = str.replace("", xText.toString());
            StringBuilder yText = new StringBuilder();
            yText.append("");
            yText.append(y);
            str = str.replace("", yText.toString());
            StringBuilder levelText = new StringBuilder();
            levelText.append("");
            levelText.append(level);
            // ${cache} becomes the cache directory and ${scale} is always replaced with 1.
            str = str
                    .replace("", levelText.toString())
                    .replace("${cache}", this.cacheDir)
                    .replace("${scale}", "1");
        } else {
            // A template without placeholders is used as a prefix, and the same separator,
            // cacheDir, level, x, y and suffix path built by tilePath is appended to it.
            StringBuilder path = new StringBuilder();
            int start = str.indexOf("${");

            if (start >= 0) str = str.substring(0, start);
            path.append(str);
            String separator = File.separator;
            path.append(separator);
            path.append(this.cacheDir);
            path.append(separator);
            path.append(level);
            path.append(separator);
            path.append(x);
            path.append(separator);
            path.append(y);
            path.append(this.tileSuffix);
            return path.toString();
        }
        // A template with substituted placeholders is returned as it now stands.
        return str;
    }
}
