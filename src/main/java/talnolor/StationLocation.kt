package talnolor

import android.location.Location
import android.os.Parcel
import android.os.Parcelable

/**
 * A stop with its position: [type] is the kind of location, [id] the stop's id, [name] its name
 * and [description] a line below it, where there is one.
 */
class StationLocation(
    val type: Int,
    val id: String,
    val name: String?,
    val description: String?,
    val location: Location,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeParcelable(location, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StationLocation> {
        override fun createFromParcel(parcel: Parcel) = StationLocation(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Location::class.java.classLoader, Location::class.java)!!,
        )

        override fun newArray(size: Int): Array<StationLocation?> = arrayOfNulls(size)
    }
}
