package de.talnolor.tariff

/** A link of a fare to a target outside the app (ticket shop, taxi booking): its [url] and the [text] to show. */
class ExternalLink(val url: String, val text: String)
