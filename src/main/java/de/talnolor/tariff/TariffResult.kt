package de.talnolor.tariff

/**
 * A tariff's result as the tariff list shows it: its message groups. The first message's text
 * carries the attributes that make the tariff info worth showing (TariffLoader).
 */
open class TariffResult(val messages: List<TariffMessageGroup>? = null)

class TariffMessageGroup(val messages: List<TariffMessage>? = null)

class TariffMessage(val text: TariffText? = null)

/** A text with its attribute codes. */
class TariffText(val text: String, val attributes: List<String> = emptyList())
