package talnolor

/**
 * What the user chose in the error dialog; sent back under the key
 * de.rendavia.mobility.core.ui.RECOVER_ACTION of the request key's fragment result.
 */
enum class RecoverAction {
    NONE,
    RETRY,
    CANCEL,
}
