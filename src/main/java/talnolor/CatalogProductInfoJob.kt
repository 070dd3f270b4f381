/*
 * Fetches a catalog product for one cart entry's product key from the tariff API. It then decodes
 * the response text as an entitlement specification and maps that to a CatalogProduct. The single
 * suspend call runs request, JSON decoding and price summing in that order.
 */
package talnolor

class CatalogProductInfoJob(
    val repository: ZvpGetCartContentUseCase,
    val request: CartEntry
) {

    suspend fun requestInfoFromTariffApi(): CatalogProduct {


        val ticketApiService = repository.tariffApi

        // The result is cast to TariffResponse, so any other response type throws
        // ClassCastException here.
        val response = ticketApiService.request(
            TariffRequest(
                TariffQuery(
                    "PKM_KATALOG",
                    request.productKey
                )
            )
        ) as TariffResponse

        val entitlementSpec = repository.json.decodeFromString(
            EntitlementSpecificationResponseDto.serializer(),
            response.content.asText()
        )

        // Sums every payment amount as a Long; an empty list gives 0.
        val price = entitlementSpec.paymentDataList.fold(0L) { acc, paymentData ->
            acc + paymentData.amount
        }

        // The sum is shifted two decimal places, e.g. 1250 becomes 12.50 EUR, and matches of
        // TextPatterns.lineBreaks become "\n".
        return CatalogProduct(
            id = "zvp-catalog-product",
            name = entitlementSpec.displayText,
            description = entitlementSpec.tariffInfoText,
            instructions = entitlementSpec.referenceText?.replace(TextPatterns.lineBreaks, "\n"),
            price = Price(
                price
                    .toBigDecimal()
                    .scaleByPowerOfTen(-2),
                "EUR"
            ),
            inputData = entitlementSpec.inputData
        )
    }
}
