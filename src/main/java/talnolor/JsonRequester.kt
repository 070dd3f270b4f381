package talnolor

import org.json.JSONException

/** Makes JSON requests and handles the meta part of their responses. */
interface JsonRequester {
    /** Handles the meta part of the response to [url]; throws JSONException when it cannot be parsed. */
    @Throws(JSONException::class)
    fun handleResponseMeta(url: String, meta: String?)
}
