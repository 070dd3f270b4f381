/*
 * Opens a URI string with an ACTION_VIEW intent from the given context. If no activity can handle
 * it, an IllegalArgumentException is thrown that names the URI and keeps the original cause.
 */
package talnolor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.compose.ui.platform.UriHandler;

public final class UrlOpener implements UriHandler {
    public final Context context;

    public UrlOpener(Context context) {
        this.context = context;
    }

    @Override
    public final void openUri(String uri) {
        try {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            throw new IllegalArgumentException("Can't open " + uri + '.', e);
        }
    }
}
