/*
 * Serializable wrapper that holds a list of notification items under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.UserNotifications")
public data class UserNotifications(
    public val notifications: List<NotificationItem>,
)
