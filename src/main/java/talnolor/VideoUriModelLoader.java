/*
 * Glide model loader that turns video content URIs into thumbnail image streams. The Factory
 * returns a new loader on each build call. handles accepts only URIs that VideoUriChecker
 * classifies as video and whose path has a video segment. buildLoadData refuses large or unsized
 * requests and any frame other than the default, and otherwise wraps the URI in a VideoFetcher
 * backed by a MetadataRetriever.
 */
package talnolor;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;

public final class VideoUriModelLoader implements ModelLoader {
    public final Context appContext;

    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new VideoUriModelLoader(this.context);
        }
    }

    public VideoUriModelLoader(Context context) {
        // Keeping only the application context means the loader holds no reference to the possibly
        // shorter-lived context passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final boolean handles(Object obj) {
        Uri uri = (Uri) obj;
        return VideoUriChecker.isVideoUri(uri) && uri.getPathSegments().contains("video");
    }

    @Override
    public final ModelLoader.LoadData buildLoadData(Object obj, int i, int i2, Options loadOptions) {
        Uri uri = (Uri) obj;
        // only thumbnail-sized requests for the default frame are handled
        if (i == Integer.MIN_VALUE || i2 == Integer.MIN_VALUE || i > 512 || i2 > 384) {
            return null;
        }
        Long l = loadOptions.get(LoadOptionKeys.TARGET_FRAME);
        if (l == null || l.longValue() != -1) {
            return null;
        }
        UriKey uriKey = new UriKey(uri);
        Context context = this.appContext;
        VideoFetcher.Builder builder = new VideoFetcher.Builder(context.getContentResolver());
        BitmapPool bitmapPool = com.bumptech.glide.a.b(context).g;
        ArrayList arrayList = com.bumptech.glide.a.b(context).f.e();
        ContentResolver contentResolver = context.getContentResolver();
        return new ModelLoader.LoadData(uriKey, new VideoFetcher(uri, new MetadataRetriever(arrayList, builder, bitmapPool, contentResolver)));
    }
}
