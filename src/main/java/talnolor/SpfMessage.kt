package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

/** A colour that a sharing provider gives, as an ARGB [color]. */
class SpfColor(val color: Int)

/**
 * A sharing provider's (SPF) message to the user: its HTML [text] in [textColor], an icon by
 * [iconName] (drawable haf_<iconName>) and a button [moreText] that opens [moreUrl].
 */
class SpfMessage(
    val text: String?,
    val textColor: SpfColor? = null,
    val moreText: String? = null,
    val moreUrl: String? = null,
    val iconName: String? = null,
)

/** A sharing provider's screen with its [messages] on top (SpfMessageBinder). */
open class SpfMessageScreen : Fragment() {
    val messages = MutableLiveData<List<SpfMessage>?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            messages.observe(viewLifecycleOwner, FunctionalObserver(SpfMessageBinder(this, this@SpfMessageScreen)))
        }
}

/** Opens the [message]'s more link outside the app; a message without one opens nothing. */
class SpfMessageMoreClickListener(private val screen: SpfMessageScreen, private val message: SpfMessage) : View.OnClickListener {
    override fun onClick(v: View?) {
        val url = message.moreUrl ?: return
        screen.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
