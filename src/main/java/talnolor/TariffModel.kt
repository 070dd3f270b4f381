package talnolor

import kotlinx.serialization.Serializable

/** A fare of a tariff fare set. */
@Serializable
class TariffFare

/** The section of a tariff fare set at its start or target. */
@Serializable
class TariffSection

/** The currency of a fare; DEFAULT: the tariff's own. */
enum class Currency { DEFAULT }

/** The kind of a fare's price; FIXED: a price that does not change. */
enum class Category { FIXED }

/** What a suspending fare resolves itself against. */
class ResolveContext

/** The item a typed fare stands for. */
class FareItem
