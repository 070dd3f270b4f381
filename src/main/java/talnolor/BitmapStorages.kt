package talnolor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Bitmaps kept in memory under an id; 0 is never an id. */
class BitmapStorage {
    private val bitmaps = ConcurrentHashMap<Int, Bitmap>()
    private val nextId = AtomicInteger(1)

    /** Keeps [bitmap] and returns its id. */
    fun putBitmap(bitmap: Bitmap): Int = nextId.getAndIncrement().also { bitmaps[it] = bitmap }

    fun getBitmap(id: Int): Bitmap? = bitmaps[id]
}

object BitmapStorages {
    private val storage = BitmapStorage()

    /** The app's one bitmap storage. */
    @JvmStatic
    fun getBitmapStorage(): BitmapStorage = storage
}

/** A drawable and the id its bitmap is stored under (0: not stored). */
data class StorageDrawable(val drawable: Drawable?, val id: Int)
