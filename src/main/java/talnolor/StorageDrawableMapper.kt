/*
 * Converts drawables to integer ids in the shared bitmap storage and back. When no bitmap is found
 * for an id, it uses the default product drawable instead.
 */
package talnolor

import android.content.Context
import androidx.core.graphics.drawable.toBitmap
import de.talnolor.utils.toDrawable

class StorageDrawableMapper(
    private val context: Context
) {

    private val fallbackDrawable by lazy {
        context.getDrawable(de.talnolor.common.R.drawable.haf_product_default)
    }
    private val bitmapStorage = BitmapStorages.getBitmapStorage()

    fun fromDrawable(storageDrawable: StorageDrawable): Int {
        // The result is 0 when no bitmap ends up stored, for example when the drawable is null.
        return storageDrawable.drawable
            ?.toBitmap()?.let(bitmapStorage::putBitmap)
            ?: 0
    }

    fun toDrawable(id: Int): StorageDrawable {
        return StorageDrawable(
            drawable = BitmapStorages.getBitmapStorage().getBitmap(id)
                ?.toDrawable(context)
                ?: fallbackDrawable,
            id = id,
        )
    }
}
