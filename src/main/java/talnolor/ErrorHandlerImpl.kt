/*
 * Handles request-controller callbacks by pushing converted parameters into the owner's view
 * model. On an error it posts the parameters and a formatted error message. On cleared parameters
 * it clears the error and loads again.
 */
package talnolor

import de.talnolor.utils.ErrorMessageFormatter
import talnolor.ServiceRegistry.convert

class ErrorHandlerImpl(private val owner: ViewModelHost) : RequestController.ErrorHandler {
    override fun onError(params: RequestParams?, error: TalnolorError?, point: GeoPoint2?) {
        // Params that are not TalnolorRequestParams are ignored.
        val talnolorParams = params as? TalnolorRequestParams ?: return
        val convertedParams = convert(talnolorParams)
        val viewModel = owner.viewModel()
        viewModel.request.postValue(convertedParams)
        viewModel.error.postValue(ErrorMessageFormatter.formatErrorForOutput(viewModel.getApplication(), error, point))
    }

    /**
     * Uses the same cast-and-convert path as onError, posting a null error before calling load
     * with the converted parameters.
     */
    override fun onParamsCleared(params: RequestParams) {
        val talnolorParams = params as? TalnolorRequestParams ?: return
        val convertedParams = convert(talnolorParams)
        val viewModel = owner.viewModel()
        viewModel.error.postValue(null)
        viewModel.load(convertedParams, false)
    }
}
