/*
 * Immutable value object describing the conditions a piece of work needs: a network type,
 * charging, idle, battery and storage flags, and content URI triggers with their update and
 * maximum delays. The copy constructor, equals and hashCode all cover the same eight fields, so a
 * copy compares equal to its source and both hash alike. NONE is the shared instance with no
 * requirements.
 */
package talnolor

import android.annotation.SuppressLint
import android.net.Uri
import androidx.work.NetworkType

class Constraints {
    @JvmField
    val requiredNetworkType: NetworkType

    @JvmField
    val requiresCharging: Boolean

    @JvmField
    val requiresDeviceIdle: Boolean

    @JvmField
    val requiresBatteryNotLow: Boolean

    @JvmField
    val requiresStorageNotLow: Boolean

    @JvmField
    val contentTriggerUpdateDelayMillis: Long

    @JvmField
    val contentTriggerMaxDelayMillis: Long

    /**
     * Compared with Set equality in equals, which depends on ContentUriTrigger's own equals and
     * hashCode.
     */
    @JvmField
    val contentUriTriggers: Set<ContentUriTrigger>

    constructor(
            requiredNetworkType: NetworkType,
            requiresCharging: Boolean,
            requiresDeviceIdle: Boolean,
            requiresBatteryNotLow: Boolean,
            requiresStorageNotLow: Boolean,
            contentTriggerUpdateDelayMillis: Long,
            contentTriggerMaxDelayMillis: Long,
            contentUriTriggers: Set<ContentUriTrigger>
    ) {
        this.requiredNetworkType = requiredNetworkType
        this.requiresCharging = requiresCharging
        this.requiresDeviceIdle = requiresDeviceIdle
        this.requiresBatteryNotLow = requiresBatteryNotLow
        this.requiresStorageNotLow = requiresStorageNotLow
        this.contentTriggerUpdateDelayMillis = contentTriggerUpdateDelayMillis
        this.contentTriggerMaxDelayMillis = contentTriggerMaxDelayMillis
        this.contentUriTriggers = contentUriTriggers
    }

    @SuppressLint("NewApi")
    constructor(other: Constraints) {
        requiresCharging = other.requiresCharging
        requiresDeviceIdle = other.requiresDeviceIdle
        requiredNetworkType = other.requiredNetworkType
        requiresBatteryNotLow = other.requiresBatteryNotLow
        requiresStorageNotLow = other.requiresStorageNotLow
        contentTriggerUpdateDelayMillis = other.contentTriggerUpdateDelayMillis
        contentTriggerMaxDelayMillis = other.contentTriggerMaxDelayMillis
        contentUriTriggers = other.contentUriTriggers
    }

    /**
     * One watched content URI; two triggers are equal only when both the uri and the descendants
     * flag match.
     */
    class ContentUriTrigger {
        @JvmField
        val uri: Uri

        @JvmField
        val triggerForDescendants: Boolean

        constructor(triggerForDescendants: Boolean, uri: Uri) {
            this.uri = uri
            this.triggerForDescendants = triggerForDescendants
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The exact-class check also returns false for null, since null's javaClass is null,
            // and for subclasses.
            if (ContentUriTrigger::class.java != other?.javaClass) return false

            val that = other as ContentUriTrigger
            if (uri != that.uri) return false
            return triggerForDescendants == that.triggerForDescendants
        }

        override fun hashCode(): Int {
            var result = uri.hashCode()
            // Boolean hashCode gives different values for true and false, so two triggers with the
            // same uri but different flags always hash differently.
            result = 31 * result + triggerForDescendants.hashCode()
            return result
        }


    }

    @SuppressLint("NewApi")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only an object of exactly this class can be equal; null and subclasses return false.
        if (other == null || Constraints::class.java != other.javaClass) return false

        val that = other as Constraints
        if (requiresCharging != that.requiresCharging) return false
        if (requiresDeviceIdle != that.requiresDeviceIdle) return false
        if (requiresBatteryNotLow != that.requiresBatteryNotLow) return false
        if (requiresStorageNotLow != that.requiresStorageNotLow) return false
        if (contentTriggerUpdateDelayMillis != that.contentTriggerUpdateDelayMillis) return false
        if (contentTriggerMaxDelayMillis != that.contentTriggerMaxDelayMillis) return false
        return if (requiredNetworkType != that.requiredNetworkType) false else contentUriTriggers == that.contentUriTriggers
    }

    @SuppressLint("NewApi")
    override fun hashCode(): Int {
        var result = requiredNetworkType.hashCode()
        // Each boolean adds 1 or 0 after multiplying by 31, so the order of the fields matters to
        // the final value.
        result = 31 * result + if (requiresCharging) 1 else 0
        result = 31 * result + if (requiresDeviceIdle) 1 else 0
        result = 31 * result + if (requiresBatteryNotLow) 1 else 0
        result = 31 * result + if (requiresStorageNotLow) 1 else 0
        // Folds the 64-bit delay into an int by xoring its high and low halves; for -1L the halves
        // cancel and the term adds 0, as in NONE.
        result = 31 * result + (contentTriggerUpdateDelayMillis xor (contentTriggerUpdateDelayMillis ushr 32)).toInt()
        result = 31 * result + (contentTriggerMaxDelayMillis xor (contentTriggerMaxDelayMillis ushr 32)).toInt()
        result = 31 * result + contentUriTriggers.hashCode()
        return result
    }

    @SuppressLint("NewApi")
    override fun toString(): String {
        return "Constraints{" + "requiredNetworkType=" + requiredNetworkType + ", requiresCharging=" + requiresCharging + ", requiresDeviceIdle=" + requiresDeviceIdle + ", requiresBatteryNotLow=" + requiresBatteryNotLow + ", requiresStorageNotLow=" + requiresStorageNotLow + ", contentTriggerUpdateDelayMillis=" + contentTriggerUpdateDelayMillis + ", contentTriggerMaxDelayMillis=" + contentTriggerMaxDelayMillis + ", contentUriTriggers=" + contentUriTriggers + ", " + "}"
    }

    companion object {
        /**
         * No network and no other requirement, both content trigger delays -1 and no URI triggers.
         */
        @JvmField
        val NONE = Constraints(NetworkType.NOT_REQUIRED, false, false, false, false, -1L, -1L, emptySet())
    }
}
