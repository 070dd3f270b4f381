package talnolor

import org.json.JSONException

/**
 * Callback for a json request.
 * @param url the requested url
 * @param responseCallback invoked when the request has succeeded or any error occurred (parsing errors are also handled as errors)
 */
class JsonRequestCallback(
    private val owner: JsonRequester,
    private val url: String,
    private val responseCallback: ErrorLogger
) : FailureCallback {

    override fun onFailure(response: JsonResponse?, error: Exception?) {
        // A response takes precedence over error; its data is still reported through onError.
        if (response != null) {
            try {
                owner.handleResponseMeta(url, response.meta)
                responseCallback.onError(response.data, null)
            } catch (e: JSONException) {
                responseCallback.onError(null, e)
            }
        } else if (error != null) {
            responseCallback.onError(null, error)
        }
    }
}
