/*
 * Models dialog outcomes: a navigation event carrying a destination id, and a parcelable error
 * carrying optional title, message, retry flag and cause. The error can be written to a Parcel and
 * rebuilt by its CREATOR in the same field order.
 */
package talnolor

import android.os.Parcel
import android.os.Parcelable

abstract class DialogResult {

    class NavigationEvent(val navId: Int) : DialogResult() {
        /**
         * Two events are equal when their navId values match; no other field is compared.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NavigationEvent) return false

            if (navId != other.navId) return false
            if (null != null) return false

            return true
        }

        override fun hashCode(): Int {
            // Int.hashCode() returns the value itself, so navId 2 yields 2 and then 62 after the
            // multiply.
            var result = navId.hashCode()
            result = 31 * result
            return result
        }

        override fun toString(): String {
            return "Navigation(navId=$navId, args=${null})"
        }
    }

    data class DialogError(
        val title: UiText?,
        val message: UiText,
        val allowRetry: Boolean,
        val throwable: Throwable,
    ) : DialogResult(), Parcelable {

        /**
         * Wraps plain char sequences in CharSequenceText. A null title stays null, and retry is
         * always off.
         */
        constructor(title: CharSequence? = null, message: CharSequence, throwable: Throwable) : this(
            title?.let { CharSequenceText(it) },
            CharSequenceText(message),
            false,
            throwable,
        )

        /**
         * Takes the UiTextEntry values as they are, with retry always off.
         */
        constructor(title: UiTextEntry? = null, message: UiTextEntry, throwable: Throwable) : this(
            title,
            message,
            false,
            throwable,
        )

        /**
         * The write order must match the read order in createFromParcel. Title and message must be
         * Parcelable at runtime or these casts throw, and the throwable goes through Serializable.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(title as Parcelable?, flags)
            parcel.writeParcelable(message as Parcelable, flags)
            parcel.writeInt(if (allowRetry) 1 else 0)

            parcel.writeSerializable(throwable)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<DialogError> {
            /**
             * Reads fields in write order; any nonzero int becomes allowRetry true.
             */
            override fun createFromParcel(parcel: Parcel): DialogError = DialogError(
                parcel.readParcelable<Parcelable>(DialogError::class.java.classLoader) as UiText?,
                parcel.readParcelable<Parcelable>(DialogError::class.java.classLoader) as UiText,
                parcel.readInt() != 0,
                parcel.readSerializable() as Throwable,
            )

            override fun newArray(size: Int): Array<DialogError?> = arrayOfNulls(size)
        }
    }
}
