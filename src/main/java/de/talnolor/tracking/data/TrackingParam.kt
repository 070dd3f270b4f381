package de.talnolor.tracking.data

import android.os.Parcel
import android.os.Parcelable

/** The tracking parameter that a screen is handed in its arguments. */
class TrackingParam() : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<TrackingParam> {
        override fun createFromParcel(source: Parcel) = TrackingParam()

        override fun newArray(size: Int) = arrayOfNulls<TrackingParam>(size)
    }
}
