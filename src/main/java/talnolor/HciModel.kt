package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.Serializable

/*
 * HCI model classes (serial names de.talnolor.hci.model.HCI*) that the request and result classes
 * of this package name, with the members they use.
 */

/**
 * Base of the HCI service requests (HCIServiceRequest_*); the constructor with the mask of the
 * elements read is the one the hand-written serializers call.
 */
abstract class HciServiceRequest() {
    @Suppress("UNUSED_PARAMETER")
    constructor(seenMask: Int) : this()
}

/**
 * Base of the HCI service results (HCIServiceResult_*); [HciServiceResultSerializer] reads and
 * writes a result by its class.
 */
@Serializable
abstract class HciServiceResult() {
    object HciServiceResultSerializer : KSerializer<HciServiceResult> by PolymorphicSerializer(HciServiceResult::class)
}

/** The error code of an HCI service result; OK when it succeeded. */
@Serializable
enum class HciError { OK, LOCATION, PARAM, METH_NA }

/** A subject an HCI error names. */
@Serializable
class HciErrorSubject {
    object ErrorSubjectSerializer : KSerializer<HciErrorSubject> by serializer()
}

/** A warning of an HCI service result. */
@Serializable
class HciWarning {
    object WarningSerializer : KSerializer<HciWarning> by serializer()
}

/** How reliable a connection or its alternative is; UNDEF when the server says nothing. */
@Serializable
enum class ReliabilityLevel { UNDEF }

/** How a connection is reconstructed; OC from its original connection. */
@Serializable
enum class RBehavior { OC }

/** A section's data in a reconstruction. */
@Serializable
class SecData

/** A price of an operator's share. */
@Serializable
class PriceInfo

/** A journey found by a journey match. */
@Serializable
class JourneyMatch

/** A location preselected by a GIS search. */
@Serializable
class PreselectionLocation

/** The common data of a result that its items point into. */
@Serializable
class CommonData

/** A filter of a walk search. */
@Serializable
class LocWalkFilter

/** A journey of a frequency (serialized through a contextual serializer). */
class Journey

/** Which field of a location match the input was matched in; U unknown. */
@Serializable
enum class HciField { U }

/** The state of a location match; U unknown. */
@Serializable
enum class HciState { U }

/** The cards, classes, person types and usages a tariff can be filtered by (HCITariffFilterProps). */
@Serializable
class TariffCard

@Serializable
class TariffClass

@Serializable
class TariffPersonType

@Serializable
class TariffUsage

/** A user stored on the HCI server (UserStoreRequest). */
@Serializable
class User {
    object UserSerializer : KSerializer<User> by serializer()
}
