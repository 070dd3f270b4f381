/*
 * Serializable response that carries a single operation id and is registered under a fully
 * qualified serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OperationIdResponseDto")
data class OperationIdResponseDto(val operationId: String)
