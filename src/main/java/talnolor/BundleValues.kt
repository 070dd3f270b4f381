package talnolor

import android.os.Bundle
import androidx.core.os.BundleCompat
import java.io.Serializable

/**
 * Typed reads of bundle values on every API level.
 */
object BundleValues {

    /** The serializable value under [key], or null when it is absent or of another type. */
    fun <T : Serializable> get(bundle: Bundle, key: String, type: Class<T>): T? =
        BundleCompat.getSerializable(bundle, key, type)
}
