package talnolor

import kotlinx.serialization.Serializable

/** TARIFF_SEARCH request: the fares from [dep] to [arr] (none: within dep's area) at date yyyyMMdd, time HHmmss. */
@Serializable
class HciTariffSearchRequest(val dep: String, val arr: String? = null, val date: String, val time: String)

/** Result of TARIFF_SEARCH: the fares, prices in cents of [cur]. */
@Serializable
class HciTariffResult(val fares: List<HciFare> = emptyList(), val cur: String = "EUR")

/** A fare; [shopUrl] where it is sold, [xbookUrl] where it is booked in the app, [product] the ticketing library's cart product (JSON) that sells it. */
@Serializable
class HciFare(val name: String, val price: Int, val shopUrl: String? = null, val xbookUrl: String? = null, val product: String? = null)

/** The tariff search over HCI. */
class HciTariffService(config: HciClientConfig) : HciRequester(config) {

    suspend fun search(start: GeoPoint2, target: GeoPoint2?, dateTime: DateTimeValue): HciTariffResult {
        val date = "%04d%02d%02d".format(dateTime.year, dateTime.month.ordinal + 1, dateTime.day)
        val time = "%02d%02d00".format(dateTime.hour, dateTime.minute)
        return request(HciTariffSearchRequest(start.name, target?.name, date, time), HciMethod.TARIFF_SEARCH).res as HciTariffResult
    }
}
