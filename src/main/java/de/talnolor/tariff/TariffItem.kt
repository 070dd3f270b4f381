package de.talnolor.tariff

import de.talnolor.data.TariffProductData

/** A fare of a tariff list: its name, its price as shown, its link to buy or book it, where the app books it (Xbook), and the ticketing library's product that sells it. */
class TariffItem(val name: String, val price: String, @JvmField val externalLink: ExternalLink?, val xbookUrl: String? = null, val product: TariffProductData? = null)
