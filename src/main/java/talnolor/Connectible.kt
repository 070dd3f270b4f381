/*
 * Describes a serializable device entry: an identifier, a service UUID fixed by the public
 * constructor, and a list of services. Each service carries raw data and a characteristic UUID
 * that its own public constructor fixes.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.tracking.Connectible")
class Connectible private constructor(
    val uuid: String,
    val serviceUUID: String,
    val services: List<Service>,
) {

    constructor(uuid: String, contextHolder: ContextHolder3, services: ArrayList<Service>) : this(
        uuid,
        "00001F1F-0000-1000-8000-00805F9B34FB",
        services
    )

    @Serializable
    @SerialName("net.belteria.tracking.Connectible.Service")
    class Service private constructor(
        val code: Int = -1,
        val name: String,
        val characteristic: String,
        val data: ByteArray,
    ) {

        constructor(name: String, data: ByteArray,code: Int) : this(
            code,
            name,
            "00001F20-0000-1000-8000-00805F9B34FB",
            data
        )

        // Two services are equal when name and characteristic match. Code and data are ignored, so
        // services that differ only in payload compare equal.
        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            if (obj == null || javaClass != obj.javaClass) {
                return false
            }
            val service = obj as Service
            return name == service.name &&
                    characteristic == service.characteristic
        }

        override fun hashCode(): Int {
            // Uses the same two fields as equals, so equal services always hash alike.
            return name.hashCode() * 31 + characteristic.hashCode()
        }
    }
}
