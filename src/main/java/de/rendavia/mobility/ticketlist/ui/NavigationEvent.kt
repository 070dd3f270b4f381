/*
 * Kinds of navigation request: a destination id, an Android intent, or a destination with a
 * service identifier and title.
 */
package de.rendavia.mobility.ticketlist.ui

import android.content.Intent

sealed class NavigationEvent {
    data class Simple(val navId: Int) : NavigationEvent()
    data class ActivityIntent(val intent: Intent) : NavigationEvent()

    data class ServiceManagement(val navId: Int, val serviceIdentifier: String, val title: String) :
        NavigationEvent()
}
