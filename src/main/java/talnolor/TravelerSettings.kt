package talnolor

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/** The travellers a journey is planned for: adults, children and bikes, and whether in first class. */
data class TravelerSettings(val numAdults: Int, val numChildren: Int, val numBikes: Int, val firstClass: Boolean)

/** A journey option's value, by kind (the traveller settings' options, the journey options screen's fields). */
sealed class OptionValue {
    data class IntValue(val value: Int) : OptionValue()

    data class BooleanValue(val value: Boolean) : OptionValue()

    data class TextValue(val value: String?) : OptionValue()

    /** The contacts chosen as fellow passengers. */
    data class ContactIdsValue(val ids: List<Long>) : OptionValue()

    /** The number of an IntValue; null for the other kinds. */
    fun asInt(): Int? = (this as? IntValue)?.value
}

typealias JourneyOption = OptionValue

/** A stored message that can't be read. */
typealias ProtoException = CorruptionException

/** Bytes that are no protobuf message of the type. */
typealias InvalidProtocolException = InvalidProtocolBufferException

/** The stored traveller settings (proto DataStore, e.g. file travelerInfo.pb): read by [ProtoReader]. */
object TravelerInfoSerializer : Serializer<TravelerInfo> {
    override val defaultValue: TravelerInfo get() = TravelerInfo.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): TravelerInfo = ProtoReader.parseProto(input) as TravelerInfo

    override suspend fun writeTo(t: TravelerInfo, output: OutputStream) = t.writeTo(output)
}
