package de.talnolor.cloud.model

import kotlinx.serialization.Serializable

/** A value kept in the user's cloud safe under [key]; [checksum] is the md5 of "prefix#token#key". */
@Serializable
class DataSaveRequestData(val token: String, val key: String, val checksum: String, val data: String)

/** Asks for the value of the user's cloud safe under [key]. */
@Serializable
class DataRetrieveRequestData(val token: String, val key: String, val checksum: String)

/** A request to the cloud: a value to deposit ([data]) or to retrieve ([retrieve]). */
@Serializable
class CloudRequest(val data: DataSaveRequestData? = null, val retrieve: DataRetrieveRequestData? = null)

/** The cloud's answer: status 0 is success. */
@Serializable
class CloudResponse(val dataSafeDepositResp: Deposit? = null, val dataSafeRetrieveResp: Retrieve? = null) {
    @Serializable
    class Deposit(val status: Int)

    /** The kept value ([data] null when nothing is kept under the key). */
    @Serializable
    class Retrieve(val status: Int, val data: String? = null)
}

/** The data that goes with each request the phone sends to the cloud; made anew for each (MobileRequestDataSupplier). */
class MobileRequestData {
    companion object {
        @JvmStatic
        fun create() = MobileRequestData()
    }
}

/** The data every cloud request starts from. */
class BaseRequestData {
    companion object {
        @JvmStatic
        fun create() = BaseRequestData()
    }
}
