package de.talnolor.tariff

/** A fare of a tariff list: its name, its price as shown, and its link to buy or book it. */
class TariffItem(val name: String, val price: String, @JvmField val externalLink: ExternalLink?)
