/*
 * Builds a lambda that dismisses the dialog and then returns true.
 */
package talnolor

fun DismissAction(dialog: ModalDialog) = { dialog.dismiss(); true; }
