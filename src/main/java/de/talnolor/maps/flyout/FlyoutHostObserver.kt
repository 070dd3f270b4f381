package de.talnolor.maps.flyout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Hands [flyout] to the screen [host] once it starts; lets go of it when the host is destroyed. */
class FlyoutHostObserver(private val flyout: Flyout, private val host: LifecycleOwner) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        flyout.host = host
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (flyout.host === host) flyout.host = null
        host.lifecycle.removeObserver(this)
    }
}
