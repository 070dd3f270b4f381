/*
 * Dispatches on kind. Kind 0 filters the connection details view model's messages for a table item
 * and returns the first one with an icon. Any other kind handles a message click on the host and
 * returns Unit.
 */
package talnolor

import de.talnolor.utils.filterOrEmpty
import de.talnolor.utils.firstMessageWithIcon
import de.talnolor.utils.handleMessageClick

class MessageActions(val kind: Int, val target: Any) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> filterOrEmpty(
                (target as ConnectionDetailsViewModel).messages, p1 as TableItem
            ).firstMessageWithIcon()

            else -> {
                handleMessageClick(target as MessageHost, p1 as MessagePresenter)
                Unit
            }
        }
    }
}
