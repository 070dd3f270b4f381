package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.tracking.Webbug

/** The app's brochure (more menu entry "brochure"): its button shows what is new in this version. */
class BrochureFragment : TalnolorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_more_brochure)
        return Button(requireContext()).apply {
            setText(R.string.haf_whatsnew_title)
            setOnClickListener { post(WhatsNewRunnable(this@BrochureFragment)) }
        }
    }

    companion object {
        /** Tracks an action the user took on the brochure. */
        @JvmStatic
        fun reportAction(action: String) = Webbug.trackEvent("brochure-$action")
    }
}

/** The dialog telling what is new in this version of the app. */
class WhatsNewDialog(context: Context) {
    @JvmField
    val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(R.string.haf_whatsnew_title)
        .setMessage(R.string.haf_whatsnew_text)
        .setPositiveButton(R.string.haf_ok, null)
        .create()
}
