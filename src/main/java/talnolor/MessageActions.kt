package talnolor

import de.talnolor.utils.filterOrEmpty
import de.talnolor.utils.firstMessageWithIcon
import de.talnolor.utils.handleMessageClick

class MessageActions(val kind: Int, val target: Any) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // kind picks the behaviour: 0 returns the first filtered message with an icon, any other
        // value handles a message click.
        return when (kind) {
            0 -> firstMessageWithIcon(
                (target as ConnectionDetailsViewModel).messages.filterOrEmpty(p1 as MessageFilter)
            )

            else -> {
                handleMessageClick(target as MessageClickContext, p1 as MessagePresenter)
                Unit
            }
        }
    }
}
