/*
 * Renders a list of SPF messages into a container, with one inflated message layout per entry.
 * Each call empties the container first and hides it when the list is null or empty. Each message
 * gets HTML text with its color, a more button wired to a click listener, and an icon looked up by
 * the name "haf_" plus its icon name, falling back to haf_ic_rt_empty.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.setVisible

class SpfMessageBinder(
    private val container: ViewGroup,
    private val fragmentHost: SpfMessageScreen,
) : (List<SpfMessage>?) -> Unit {
    override fun invoke(value: List<SpfMessage>?) {
        // Visibility is set before the null check, so a null or empty list leaves the container
        // hidden and without children.
        val hasMessage = !value.isNullOrEmpty()
        container.setVisible(hasMessage)
        container.removeAllViews()
        if (value == null) return
        for (messageData in value) {
            val layoutInflater = LayoutInflater.from(fragmentHost.requireContext())
            layoutInflater.inflate(R.layout.haf_view_spf_message, container)
            // The view inflated last is the last child of the container
            val messageView = SequenceHelper.last(ChildViewSequence(container))

            // Text
            val head = messageData.text
            messageView.findViewById<TextView>(R.id.text_rt_message_head)?.apply {
                text = TalnolorTextUtils.fromHtml(head)
                val textColor = messageData.textColor
                // A message without its own text color uses haf_text_main.
                setTextColor(textColor?.color ?: context.getColor(R.color.haf_text_main))
            }

            // More
            messageView.findViewById<Button>(R.id.button_rt_message_more)?.apply {
                text = TalnolorTextUtils.fromHtml(messageData.moreText)
                // The button is hidden when moreText is null, but the click listener is attached
                // either way.
                visibility = if (messageData.moreText != null) View.VISIBLE else View.GONE
                setOnClickListener(SpfMessageMoreClickListener(fragmentHost, messageData))
            }

            // Icon
            val id = messageData.iconName
            (GraphicUtils.getDrawableByName(fragmentHost.requireContext(), "haf_$id") ?: fragmentHost
                .requireContext()
                .getDrawable(R.drawable.haf_ic_rt_empty))
                .also { icon ->
                    messageView.findViewById<ImageView>(R.id.image_rt_message_icon)!!.setImageDrawable(
                        icon
                    )
                }
        }
    }
}
