package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** The structure graph a JourneyStructGraphPos request places journeys on (HCIStructGraphInputReference). */
@Serializable
class StructGraphInputReference {
    object Serializer : KSerializer<StructGraphInputReference> by serializer()
}

/** A filter of the journeys of a request (HCIJourneyFilter). */
@Serializable
class JourneyFilter {
    object Serializer : KSerializer<JourneyFilter> by serializer()
}

/** How train positions are given (HCIJourneyTrainPosMode); CALC_ONLY: calculated from the timetable only. */
@Serializable
enum class TrainPosMode { CALC_ONLY }

/** Binds the properties of HCI requests to the HCI versions that carry them, with their defaults. */
object Registry {
    fun register(property: KMutableProperty0<*>, vararg versions: String) {
        PropertyVersionBinder.bind(property, *versions)
    }

    @Suppress("UNUSED_PARAMETER")
    fun registerWithValue(property: KMutableProperty0<*>, default: Any?, vararg versions: String) {
        PropertyVersionBinder.bind(property, *versions)
    }
}

/** Unbound references to the properties of a class, by name and JVM getter signature. */
object PropertyReferences {
    fun create(owner: Class<*>, name: String, signature: String, flags: Int): KMutableProperty1<Any?, Any?> =
        MutablePropertyReference1Impl(owner, name, signature, flags) as KMutableProperty1<Any?, Any?>
}

class JnyFltrLProperty(owner: JourneyStructGraphPos) :
    MutablePropertyReference0Impl(owner, JourneyStructGraphPos::class.java, "jnyFltrL", "getJnyFltrL()Ljava/util/List;", 0) {
    override fun get(): Any? = (receiver as JourneyStructGraphPos).jnyFltrL

    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as JourneyStructGraphPos).jnyFltrL = value as List<JourneyFilter>
    }
}

class IntervalSizeProperty(owner: JourneyStructGraphPos) :
    MutablePropertyReference0Impl(owner, JourneyStructGraphPos::class.java, "intervalSize", "getIntervalSize()Ljava/lang/Integer;", 0) {
    override fun get(): Any? = (receiver as JourneyStructGraphPos).intervalSize

    override fun set(value: Any?) {
        (receiver as JourneyStructGraphPos).intervalSize = value as Int?
    }
}

class IntervalStepProperty(owner: JourneyStructGraphPos) :
    MutablePropertyReference0Impl(owner, JourneyStructGraphPos::class.java, "intervalStep", "getIntervalStep()Ljava/lang/Integer;", 0) {
    override fun get(): Any? = (receiver as JourneyStructGraphPos).intervalStep

    override fun set(value: Any?) {
        (receiver as JourneyStructGraphPos).intervalStep = value as Int?
    }
}

class TrainPosModeProperty(owner: JourneyStructGraphPos) :
    MutablePropertyReference0Impl(owner, JourneyStructGraphPos::class.java, "trainPosMode", "getTrainPosMode()Lde/talnolor/hci/model/HCIJourneyTrainPosMode;", 0) {
    override fun get(): Any? = (receiver as JourneyStructGraphPos).trainPosMode

    override fun set(value: Any?) {
        (receiver as JourneyStructGraphPos).trainPosMode = value as TrainPosMode
    }
}
