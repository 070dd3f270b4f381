/*
 * Runs one of three callbacks picked by id, casting the untyped input and payload to the types
 * that branch expects, and always returns Unit.
 */
package talnolor

import android.os.Bundle
import de.talnolor.maps.component.MapComponent
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.api.Send

// Shared callback class; id selects which of the callbacks runs.
class ActionHandler(val id: Int, val payload: Any) : (Any) -> Any {

    override operator fun invoke(input: Any): Any {
        when (id) {
            0 -> {
                val bundle = input as Bundle
                val viewModel = (payload as JourneyOptionsFragment).getViewModel()
                // The extra options are shown only when nothing is selected yet. A non-empty
                // selection leaves the flag as it is.
                if ((viewModel.additionalOptions.selection.value as Collection<*>).isEmpty()) {
                    viewModel.showAdditionalOptions.value = true
                }
            }
            1 -> {
                val boundingBox = input as BoundingBox
                val mapComponent  = payload as MapComponent
                mapComponent.setInitialBoundingBox(boundingBox)
            }
            else -> {
                // Any id other than 0 or 1 lands here and installs the user token interceptor on
                // the Send phase.
                val builder = input as ClientPluginBuilder
                builder.on(Send, UserTokenInterceptor(payload as UserTokenPlugin, null))
            }
        }
        return Unit
    }
}
