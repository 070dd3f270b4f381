/*
 * Loader plug-in that turns content Uris into local Files. The factory hands out loaders bound to
 * a Context. canHandle defers to VideoUriChecker, and createLoad pairs a key for the Uri with a
 * fetcher. The fetcher asks the ContentResolver for the _data column and reports the path in the
 * first row, or a FileNotFoundException when no path is found.
 */
package talnolor;

import com.bumptech.glide.load.Options;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public final class FileUriLoader implements DataLoader {
    public final Context context;

    public static final class FileUriFactory implements DataLoaderFactory<Uri, File> {
        public final Context context;

        public FileUriFactory(Context context) {
            this.context = context;
        }

        /**
         * Each create call returns a new loader that shares this context. The registry is not
         * used.
         */
        @Override
        public final DataLoader<Uri, File> create(LoaderRegistry registry) {
            return new FileUriLoader(this.context);
        }
    }

    public FileUriLoader(Context context) {
        this.context = context;
    }

    @Override
    public final boolean canHandle(Object model) {
        return VideoUriChecker.accepts((Uri) model);
    }

    @Override
    public final DataLoader.Load createLoad(Object model, int width, int height, Options loadOptions) {
        Uri uri = (Uri) model;
        // The ModelKey built from the Uri identifies the load, and the fetcher performs the actual
        // lookup when load is called.
        return new DataLoader.Load<>(new ModelKey(uri), new FileDataFetcher(this.context, uri));
    }

    public static final class FileDataFetcher implements DataSupplier<File> {
        /**
         * Only the _data column is queried; it holds the file path read in load.
         */
        public static final String[] PROJECTION = {"_data"};
        public final Context context;
        public final Uri uri;

        public FileDataFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public final Class<File> dataClass() {
            return File.class;
        }

        @Override
        public final void release() {
        }

        @Override
        public final void cancel() {
        }

        @Override
        public final void load(LoadPriority priority, DataSupplier.Callback<? super File> callback) {
            ContentResolver contentResolver = this.context.getContentResolver();
            String[] projection = PROJECTION;
            // query may return null. That case skips the read and falls through to the failure
            // report below.
            Cursor cursor = contentResolver.query(this.uri, projection, null, null, null);
            String path = null;
            if (cursor != null) {
                try {
                    // Only the first row is used. An empty cursor leaves path null.
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                } finally {
                    cursor.close();
                }
            }
            // isEmpty treats both null and "" as failure, so the callback gets exactly one of
            // onFailed or onReady.
            if (TextUtils.isEmpty(path)) {
                callback.onFailed(new FileNotFoundException("Failed to find file path for: " + this.uri));
            } else {
                callback.onReady(new File(path));
            }
        }

        @Override
        public final SourceKind sourceKind() {
            // Reports the data as coming from local storage.
            return SourceKind.LOCAL;
        }
    }
}
