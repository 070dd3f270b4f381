/*
 * On a loading event, registers the callback as pending, sets the starter's state to true and
 * returns a session tied to both.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class LoadingStartLambda(
    val loadingStarter: LoadingStarter,
    val callback: LoadingStarter.Callback<Any?, Any?>,
) : Lambda<Any>(1), Function1<LoadingEvent, Any> {

    override fun invoke(event: LoadingEvent): Any {
        val loadingStarter = this.loadingStarter
        loadingStarter.pending.add(callback)
        loadingStarter.state.value = true
        return LoadingSession(loadingStarter, callback)
    }
}
