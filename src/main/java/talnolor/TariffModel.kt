package talnolor

import kotlinx.serialization.Serializable

/** A fare of a tariff fare set. */
@Serializable
class TariffFare

/** The section of a tariff fare set at its start or target. */
@Serializable
class TariffSection
