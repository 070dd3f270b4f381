package talnolor

import android.os.Bundle

/** The fragment results of the error dialogs. */
object ResultBundles {
    /** What the user chose in the dialog whose result [bundle] is. */
    fun action(bundle: Bundle): RecoverAction? = bundle.getRecoverAction()
}
