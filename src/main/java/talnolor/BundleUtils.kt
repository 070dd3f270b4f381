/*
 * Reads typed values from a Bundle: parcelables go through BundleCompat, and the static method and
 * the Bundle extension both delegate to getParcelableCompat; serializables are checked against the
 * class, so a value of another type yields null.
 */
package talnolor

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat

object BundleUtils {
    fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? =
        BundleCompat.getParcelable(bundle, key, clazz)

    @JvmStatic
    fun <T : Parcelable> getParcelable(bundle: Bundle, key: String, clazz: Class<T>): T? = getParcelableCompat(bundle, key, clazz)

    /** The serializable value under [key] when it is a [clazz], else null. */
    @Suppress("DEPRECATION")
    fun <T> getSerializable(bundle: Bundle, key: String, clazz: Class<T>): T? = bundle.getSerializable(key)?.takeIf(clazz::isInstance)?.let(clazz::cast)
}

fun <T : Parcelable> Bundle.getParcelableCompat(key: String, clazz: Class<T>): T? = BundleUtils.getParcelableCompat(this, key, clazz)
