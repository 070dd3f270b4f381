package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.data.push.PushRequest
import de.talnolor.data.rss.RssManager

internal object TalnolorSubscriptionCheck {
    /**
     * Checks whether line push is enabled or any push or RSS subscription is set up.
     */
    suspend fun isAnySubscriptionSetUp() =
        MainConfig.instance.getBoolean("ENABLE_LINE_PUSH", false) ||
                PushRequest.getInstance().subscriptionStore.hasSubscriptions() ||
                RssManager.instance.channelStore.hasSubscriptions()
}
