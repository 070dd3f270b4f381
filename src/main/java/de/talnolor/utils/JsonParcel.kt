package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Carries a serializable value in a Bundle. In the same process the value itself is kept
 * (FromSerializableX); written to a Parcel it becomes its JSON text, which comes back as
 * FromBundle.
 */
class JsonParcel(val content: Payload) : Parcelable {

    /** Carries [data], written with [serializer]. */
    constructor(data: Any?, serializer: KSerializer<*>) : this(Payload.FromSerializableX(data, serializer))

    sealed class Payload {
        class FromSerializableX(val data: Any?, val serializer: KSerializer<*>) : Payload()

        class FromBundle(val json: String?) : Payload()
    }

    override fun describeContents() = 0

    @Suppress("UNCHECKED_CAST")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(
            when (content) {
                is Payload.FromSerializableX -> content.data?.let { Json.encodeToString(content.serializer as KSerializer<Any>, it) }
                is Payload.FromBundle -> content.json
            }
        )
    }

    companion object {
        inline fun <reified T> serialize(value: T) = JsonParcel(Payload.FromSerializableX(value, serializer<T>()))

        @JvmField
        val CREATOR = object : Parcelable.Creator<JsonParcel> {
            override fun createFromParcel(source: Parcel) = JsonParcel(Payload.FromBundle(source.readString()))

            override fun newArray(size: Int) = arrayOfNulls<JsonParcel>(size)
        }
    }
}
