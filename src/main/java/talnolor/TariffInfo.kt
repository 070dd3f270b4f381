package talnolor

/** Tariff notes of the server info. */
class TariffInfo(val entries: List<TariffInfoEntry>)

/** [icon] names an image resource. */
class TariffInfoEntry(val title: String?, val text: String?, val icon: String?)
