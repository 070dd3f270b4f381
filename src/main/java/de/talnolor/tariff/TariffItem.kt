package de.talnolor.tariff

/** A fare of a tariff list: its name, its price as shown, its link to buy or book it, and where the app books it (Xbook). */
class TariffItem(val name: String, val price: String, @JvmField val externalLink: ExternalLink?, val xbookUrl: String? = null)
