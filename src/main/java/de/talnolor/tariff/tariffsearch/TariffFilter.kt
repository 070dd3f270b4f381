package de.talnolor.tariff.tariffsearch

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import talnolor.DateTimeValue
import talnolor.GeoPoint2
import talnolor.TimePickerFilterSettings
import de.talnolor.utils.DateTimeUtils

/**
 * What the tariff search offers (TariffListScreen.EXTRA_FILTER_STRING): a preset start, the day
 * (offset from today; negative: free), which fields are hidden, whether a time is chosen and
 * whether the search starts by itself. Valid unless the start is hidden without a preset one.
 */
@Serializable
class TariffFilter(
    @Serializable(with = LocationNameSerializer::class)
    val startLocation: GeoPoint2? = null,
    val dayOffset: Int = -1,
    val hideDate: Boolean = false,
    val showTime: Boolean = true,
    val hideStart: Boolean = false,
    val hideTarget: Boolean = false,
    val autoSearch: Boolean = false,
) : TimePickerFilterSettings {

    val valid: Boolean get() = !hideStart || startLocation != null

    override val timeSelectable: Boolean get() = showTime

    override val dateFixed: Boolean get() = hideDate || dayOffset >= 0

    /** With a fixed day no later day can be picked; else the search reaches 30 days ahead. */
    override val upperLimit: DateTimeValue? get() = DateTimeUtils.plusDays(DateTimeUtils.nowAsSystemDateTime(), if (dayOffset >= 0) dayOffset else 30)

    override val lowerLimit: DateTimeValue? get() = DateTimeUtils.nowAsSystemDateTime()
}

/** A location written as its name. */
object LocationNameSerializer : KSerializer<GeoPoint2> {
    override val descriptor: SerialDescriptor = String.serializer().descriptor

    override fun serialize(encoder: Encoder, value: GeoPoint2) = encoder.encodeString(value.name)

    override fun deserialize(decoder: Decoder) = GeoPoint2(decoder.decodeString())
}
