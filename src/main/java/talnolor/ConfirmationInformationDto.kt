/*
 * Serializable record of one confirmation item: its file, title, description, validity window,
 * MIME type, language, and whether it is optional or already confirmed.
 */
package talnolor

import java.time.OffsetDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name below replaces the class name when kotlinx.serialization identifies this type.
 */
@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.confirmation.ConfirmationInformationDto")
data class ConfirmationInformationDto constructor(
    val confirmationInformationId: Long?,
    val fileName: String?,
    val title: String?,
    val description: String?,
    @Serializable(OffsetDateTimeSerializer::class)
    val validFrom: OffsetDateTime?,
    @Serializable(OffsetDateTimeSerializer::class)
    val validTo: OffsetDateTime?,
    val mimeType: String?,
    val optional: Boolean?,
    val confirmed: Boolean?,
    @Serializable(OffsetDateTimeSerializer::class)
    val confirmationDate: OffsetDateTime?,
    val language: String?
)
