package talnolor

/** How a tariff filter (de.talnolor.tariff.filters.config.TariffFilter) is shown. */
enum class TariffFilterAppearance

/** Serializers of enum classes, by serial name and constants. */
object EnumSerializers {
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun <T : Enum<T>> create(serialName: String, values: Array<T>): kotlinx.serialization.KSerializer<T> =
        kotlinx.serialization.internal.EnumSerializer(serialName, values)
}
