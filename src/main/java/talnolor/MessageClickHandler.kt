/*
 * Passes each clicked presenter, with the stored host, to handleMessageClick.
 */
package talnolor

import de.talnolor.utils.handleMessageClick

class MessageClickHandler(
    val messageHandler: MessageHost
) : (MessagePresenter) -> Unit {
    override fun invoke(presenter: MessagePresenter) {
        handleMessageClick(messageHandler, presenter)
    }
}
