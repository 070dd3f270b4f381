/*
 * A CacheTarget for bitmaps that owns one BitmapCache, created along with each target.
 */
package talnolor;

import android.graphics.Bitmap;

public final class BitmapCacheTarget extends CacheTarget<Bitmap> {
    public final BitmapCache cache = new BitmapCache();
}
