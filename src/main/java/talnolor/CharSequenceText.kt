/*
 * Wraps ready text as a parcelable UiText. writeToParcel and CREATOR go through TextUtils as a
 * matching pair, so the framework's parcelable spans survive the round trip.
 */
package talnolor

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * A [UiText] holding ready text; styled spans survive parcelling.
 */
data class CharSequenceText(val text: CharSequence) : UiText {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        TextUtils.writeToParcel(text, parcel, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * Parcelable requires the companion to be named CREATOR; it reads the text back with
     * TextUtils' reader, the counterpart of writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<CharSequenceText> {
        override fun createFromParcel(parcel: Parcel): CharSequenceText =
            CharSequenceText(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<CharSequenceText?> = arrayOfNulls(size)
    }
}
