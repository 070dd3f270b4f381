/*
 * Maps entitlement wire DTOs to database entities, and database entities to display models. It
 * also holds a hex decoder for the static ticket payloads. An EntitlementDto becomes an
 * EntitlementEntity, using toTicketType and toSalesChannel for the enum fields and always starting
 * with hasDownloadFailed false. That entity then becomes a TicketMeta through toDisplayModel.
 * Static DTOs go separately through toStaticPartEntity, which decodes their hex fields with
 * hexToBytes.
 */
package talnolor

import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementStaticPartEntity

/**
 * Converts a hex-encoded [String] to its [ByteArray] representation.
 */
internal fun CharSequence.hexToBytes(): ByteArray {
    // Each byte needs two hex characters, so an odd length is rejected with
    // IllegalArgumentException before any work; an empty string passes and yields an empty array.
    require(length % 2 == 0) { "length must be even" }
    val result = ByteArray(length / 2)
    for (i in result.indices) {
        // Character i*2 supplies the upper four bits and character i*2+1 the lower four bits of
        // byte i.
        val high = this[i * 2].hexDigit
        val low = this[i * 2 + 1].hexDigit
        // A negative value from hexDigit marks a non-hex character, and the message reports its
        // index in the input.
        require(high >= 0) { "invalid character at position ${i * 2}" }
        require(low >= 0) { "invalid character at position ${i * 2 + 1}" }
        // For example "1f" gives high 1 and low 15, so (1 shl 4) or 15 = 31; "ff" gives 255, which
        // toByte stores as -1.
        result[i] = ((high shl 4) or low).toByte()
    }
    return result
}

/**
 * Converts a [EntitlementDto] to its database representation [EntitlementEntity].
 *
 * Maps wire-level fields to domain types (e.g. [TicketType], [SourceType]).
 */
internal fun EntitlementDto.toEntitlementEntity(rowId: Long?): EntitlementEntity =
    EntitlementEntity(
        authId = rowId,
        entitlementId = entitlementId,
        validityStart = validityStart.toInstant(),
        validityEnd = validityEnd.toInstant(),
        tariffProductInfo = tariffProductInfo,
        validityTimeInfo = validityTimeInfo,
        validityShortInfo = validityShortInfo,
        validityLongInfo = validityLongInfo,
        userInfo = userInfo,
        conditionInfo = conditionInfo,
        price = price,
        priceText = priceText,
        displayText = displayText,
        referenceText = referenceText,
        tariffInfoText = tariffInfoText,
        tariffInfoPage = tariffInfoPage,
        transactionDate = transactionDate?.toInstant(),
        suspended = suspended,
        orderRefId = orderRefId,
        deviceId = deviceId,
        entitlementType = entitlementType.toTicketType(),
        origin = origin.toSalesChannel(),
        pvOrgId = pvOrgId,
        abo = abo,
        kvpOrgId = kvpOrgId,
        hasDownloadFailed = false,
    )

/**
 * Null and UNKNOWN both map to TicketType.UNKNOWN, so a missing type on the wire never fails
 * conversion; the other cases map one to one.
 */
internal fun EntitlementTypeDto?.toTicketType() =
    when (this) {
        EntitlementTypeDto.UIC_TICKET -> TicketType.UIC_TICKET
        EntitlementTypeDto.MOTICS_TICKET -> TicketType.MOTICS_TICKET
        EntitlementTypeDto.STANDARD_KA_TICKET -> TicketType.STANDARD_KA_TICKET
        EntitlementTypeDto.EASY_CONNECT_TICKET -> TicketType.EASY_CONNECT_TICKET
        EntitlementTypeDto.UNKNOWN, null -> TicketType.UNKNOWN
    }

/**
 * A null origin becomes SourceType.UNKNOWN, and each non-null origin maps to the source type of
 * the same name.
 */
internal fun EntitlementOriginDto?.toSalesChannel() =
    when (this) {
        EntitlementOriginDto.CIBO -> SourceType.CIBO
        EntitlementOriginDto.EASY_CONNECT -> SourceType.EASY_CONNECT
        EntitlementOriginDto.DIRECT_PURCHASE -> SourceType.DIRECT_PURCHASE
        EntitlementOriginDto.SUBSCRIPTION_CONTRACT -> SourceType.SUBSCRIPTION_CONTRACT
        null -> SourceType.UNKNOWN
    }

/**
 * Converts the database [EntitlementEntity] to its display representation [TicketMeta].
 */
internal fun EntitlementEntity.toDisplayModel(currentDeviceId: String) =
    TicketMeta(
        ticketId = entitlementId.toString(),
        name = displayText ?: tariffProductInfo,
        validityArea = validityShortInfo.orEmpty(),
        validFrom = validityStart,
        validUntil = validityEnd,
        price = price?.let { Price(it, "EUR") },
        ticketHolder = userInfo?.replaceLineBreaks("<br>"),
        orderId = orderRefId,
        state =
            when {
                // Order matters: a failed download is reported even when the ticket is also bound
                // to another device.
                hasDownloadFailed -> TicketState.DOWNLOAD_FAILED
                // A null deviceId counts as unbound and yields AVAILABLE; only a non-null ID that
                // differs, e.g. "B" when currentDeviceId is "A", marks the ticket as in use
                // elsewhere.
                deviceId != null && deviceId != currentDeviceId -> TicketState.IN_USE_ON_OTHER_DEVICE
                else -> TicketState.AVAILABLE
            },
    )


/**
 * Converts the [StaticEntitlementDto] into the [EntitlementStaticPartEntity] database entity.
 * This model stores the held ticket elements.
 */
internal fun StaticEntitlementDto.toStaticPartEntity(): EntitlementStaticPartEntity =
    EntitlementStaticPartEntity(
        entitlementId = entitlementId,
        entitlementNumber = entitlementNumber,
        staticEntitlement = staticEntitlement?.hexToBytes(),
        signedStaticEntitlement =
            signedStaticEntitlement?.let {
                // Malformed hex in this payload becomes null instead of propagating, unlike
                // staticEntitlement above, where an odd length or a bad character throws.
                try { it.hexToBytes() } catch (e: IllegalArgumentException) { null }
            },
        signedStaticEntitlementWithSecurity =
            signedStaticEntitlementWithSecurity?.let {
                // Same tolerance as the signed field: an invalid hex string is stored as null.
                try { it.hexToBytes() } catch (e: IllegalArgumentException) { null }
            },
    )
