/*
 * Holds a string resource id as text, read through the Context of whoever shows it; format ignores
 * any arguments, and parcelling writes only the id.
 */
package talnolor

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

/** A [UiText] given as a string resource, read in the context that shows it. */
data class ResourceText(@StringRes val resId: Int) : UiText, FormattedText {

    fun resolve(context: Context): CharSequence = context.getText(resId)

    override fun format(context: Context, vararg addFormatArgs: Any): CharSequence = resolve(context)

    /**
     * This int is the whole state, and createFromParcel reads it back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResourceText> {
        override fun createFromParcel(parcel: Parcel): ResourceText = ResourceText(parcel.readInt())

        override fun newArray(size: Int): Array<ResourceText?> = arrayOfNulls(size)
    }
}
