/*
 * Describes a discovered beacon by uuid and name, with an optional advertisement payload. Equality
 * and hash use only uuid and name, so the same beacon seen with different advertisement bytes,
 * rssi or hashCache still counts as one entry in sets and maps. The nested AdvertisementData
 * overrides equals, hashCode and toString so that its byte array is handled by content rather than
 * by reference.
 */
package net.belteria.common.util

data class BeaconService(val uuid: String, val name: String, val advertisementData: AdvertisementData?) {

    data class AdvertisementData constructor(
        val byteArray: ByteArray?,
        val serviceUDIDS: List<String>
    ) {
        constructor() : this(null, emptyList<String>())

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (javaClass != other?.javaClass) {
                return false
            }

            other as AdvertisementData

            // Arrays compare by reference by default, so contentEquals is needed for two
            // separately read copies of the same bytes to compare equal.
            if (byteArray != null) {
                if (other.byteArray == null) {
                    return false
                }
                if (!byteArray.contentEquals(other.byteArray)) {
                    return false
                }

            } else if (other.byteArray != null) {
                return false
            }
            if (serviceUDIDS != other.serviceUDIDS) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            // A content hash keeps this consistent with equals, and a null array contributes 0.
            var result = byteArray?.contentHashCode() ?: 0
            result = 31 * result + serviceUDIDS.hashCode()
            return result
        }

        override fun toString(): String {
            return "AdvertisementData(byteArray=[${byteArray?.joinToString()}], serviceUDIDS=$serviceUDIDS)"
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        other as BeaconService

        if (uuid != other.uuid) {
            return false
        }
        if (name != other.name) {
            return false
        }

        // advertisementData is not part of equality
        return true
    }

    @JvmField
    var hashCache = 0

    /** The signal strength (dBm) the device was last heard with. */
    var calculateRssi = 0

    override fun hashCode(): Int {
        // Matches equals, so advertisementData, hashCache and calculateRssi are left out.
        return 31 * uuid.hashCode() + name.hashCode()
    }

    companion object
}
