package talnolor

import de.talnolor.utils.ErrorMessageFormatter
import talnolor.ServiceRegistry.convert

class ErrorHandlerImpl(private val owner: ViewModelHost) : RequestController.ErrorHandler {
    override fun onError(params: RequestParams?, error: TalnolorError?, point: GeoPoint2?) {
        // Params that are not TalnolorRequestParams are ignored.
        val aParams = params as? TalnolorRequestParams ?: return
        val convertedParams = convert(aParams)
        val vm = owner.viewModel()
        vm.request.postValue(convertedParams)
        vm.error.postValue(ErrorMessageFormatter.formatErrorForOutput(vm.getApplication(), error, point))
    }

    override fun onParamsCleared(params: RequestParams) {
        val aParams = params as? TalnolorRequestParams ?: return
        val convertedParams = convert(aParams)
        val vm = owner.viewModel()
        // The old error is cleared before reloading with the converted params.
        vm.error.postValue(null)
        vm.load(convertedParams, false)
    }
}
