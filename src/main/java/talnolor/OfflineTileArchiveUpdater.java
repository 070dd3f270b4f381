package talnolor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Downloads the offline map tile archive at {@link #url} into a file, keeping how far it got in a
 * {@link Progress}. {@code download} is a suspending function in its compiled form: the transfer
 * runs on Dispatchers.IO and OfflineTileDownloadContinuation keeps its state meanwhile; its
 * outcome is a Result of the file (a failure when the transfer failed), boxed in ResultWrapper when
 * it resumes its caller.
 */
public final class OfflineTileArchiveUpdater {

    /** How far a download got: the bytes received of the archive's length (-1 while unknown). */
    public static final class Progress {
        public volatile long received;
        public volatile long total = -1;
    }

    public final String url;

    public OfflineTileArchiveUpdater(String url) {
        this.url = url;
    }

    public final Object download(File file, Progress progress, Continuation<?> completion) {
        OfflineTileDownloadContinuation state;
        if (completion instanceof OfflineTileDownloadContinuation
                && (((OfflineTileDownloadContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            state = (OfflineTileDownloadContinuation) completion;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new OfflineTileDownloadContinuation(this, (ContinuationImpl) completion);
        }
        switch (state.label) {
            case 0:
                state.updater = this;
                state.file = file;
                state.progress = progress;
                state.label = 1;
                Object outcome = BuildersKt.withContext(Dispatchers.getIO(), new Transfer(url, file, progress), state);
                return outcome;
            case 1:
                // resumed with the transfer's outcome
                return state.result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** The blocking transfer: the file, or a failure (the partial file deleted). */
    private static final class Transfer implements Function2<CoroutineScope, Continuation<? super Object>, Object> {
        private final String url;
        private final File file;
        private final Progress progress;

        Transfer(String url, File file, Progress progress) {
            this.url = url;
            this.file = file;
            this.progress = progress;
        }

        @Override
        public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
            HttpURLConnection connection = null;
            boolean writing = false;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                progress.received = 0;
                progress.total = connection.getContentLengthLong();
                writing = true;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) >= 0; ) {
                        out.write(buffer, 0, n);
                        progress.received += n;
                    }
                }
                return file;
            } catch (IOException e) {
                if (writing) file.delete();
                return ResultKt.createFailure(e);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
