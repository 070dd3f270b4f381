package talnolor

/**
 * The confirmationinfo_rest lists: the consents for anonymous purchases, those the signed-in
 * customer still has to confirm and those a registration asks for.
 */
interface ConfirmationInfoApi {
    suspend fun fetchBuyEntitlementAnonymous(): List<ConfirmationInformationDto>

    suspend fun fetchAllToConfirm(): List<ConfirmationInformationDto>

    suspend fun registerConfirmation(customerNumber: Int): List<ConfirmationInformationDto>
}
