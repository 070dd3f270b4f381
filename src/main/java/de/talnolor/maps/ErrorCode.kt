package de.talnolor.maps

/** Why a download of map data (the network plans) ended without its data; [type] tells the kind. */
data class ErrorCode(val type: Type, val message: String? = null) {

    /** The kinds of failure; the network maps screen picks its message by position. */
    enum class Type {
        NONE, CANCELLED, NO_NETWORK, TIMEOUT, NOT_FOUND, UNAUTHORIZED, INVALID_DATA, UNSUPPORTED, OUTDATED,
        DOWNLOAD_FAILED, STORAGE_FULL, LOCAL_STORAGE_FAILED, UNPACK_FAILED, SERVER_ERROR
    }
}
