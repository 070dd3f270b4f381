/*
 * Thread factory that gives every new thread the same name and daemon flag.
 */
package talnolor

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(val name: String, val daemon: Boolean) : ThreadFactory {

    override fun newThread(runnable: Runnable) = Thread(runnable, name).apply {
        isDaemon = daemon
    }
}
