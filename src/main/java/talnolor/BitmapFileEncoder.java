/*
 * Writes a bitmap taken from a resource holder to a file, compressing it with a format and quality
 * read from Glide options. The format option has no default, so when it is unset the encoder picks
 * PNG for bitmaps with alpha and JPEG for opaque ones. Quality falls back to 90. When a byte pool
 * is supplied, the file stream is wrapped in a pooled output stream. encode returns false when an
 * IOException is thrown and true otherwise.
 */
package talnolor;

import com.bumptech.glide.load.Options;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public final class BitmapFileEncoder implements FileEncoder {
    /**
     * Quality handed to Bitmap.compress, which takes 0 to 100; callers that set nothing get 90.
     */
    public static final OptionKey<Integer> QUALITY_OPTION = OptionKey.withDefault(90, "com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionQuality");
    public static final OptionKey<Bitmap.CompressFormat> FORMAT_OPTION = new OptionKey<>("com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionFormat", null, OptionKey.DEFAULT_UPDATER);
    public final BytePool arrayPool;

    public BitmapFileEncoder(BytePool arrayPool) {
        this.arrayPool = arrayPool;
    }


    @Override
    public final EncodeMode getEncodeStrategy(Options options) {
        // Returns the same mode whatever the options hold.
        return EncodeMode.TRANSFORMED;
    }


    @Override
    public final boolean encode(Object obj, File file, Options options) {
        boolean z;
        Bitmap bitmap = (Bitmap) ((ResourceHolder) obj).get();
        OptionKey<Bitmap.CompressFormat> formatOption = FORMAT_OPTION;
        Bitmap.CompressFormat compressFormat = options.get(formatOption);
        // Example: with the format unset, a bitmap whose hasAlpha is true gets PNG, which keeps
        // transparency; an opaque bitmap gets JPEG.
        if (compressFormat == null) {
            compressFormat = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        }
        bitmap.getWidth();
        bitmap.getHeight();
        int timingMode = TimingUtil.mode;
        SystemClock.elapsedRealtimeNanos();
        int intValue = options.get(QUALITY_OPTION).intValue();
        OutputStream outputStream = null;

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            if (this.arrayPool != null) {
                outputStream = new PooledOutputStream(fileOutputStream, this.arrayPool);
            } else {
                outputStream = fileOutputStream;
            }
            bitmap.compress(compressFormat, intValue, outputStream);
            // Closing inside the try means a flush or close failure is caught and turns the result
            // to false; the finally closes again only as cleanup and ignores any error.
            outputStream.close();
            z = true;
        } catch (IOException e) {
            Log.isLoggable("BitmapEncoder", 3);
            z = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (Log.isLoggable("BitmapEncoder", 2)) {
            Objects.toString(compressFormat);
            ImageUtils.getBitmapByteSize(bitmap);
            SystemClock.elapsedRealtimeNanos();
            Objects.toString(options.get(formatOption));
            bitmap.hasAlpha();
        }
        return z;
    }
}
