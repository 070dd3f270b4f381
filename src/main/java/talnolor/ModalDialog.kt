package talnolor

/** A dialog shown over a screen that can be dismissed. */
interface ModalDialog {
    fun dismiss()
}
