package de.talnolor.utils

import talnolor.RequestError
import java.util.Locale

/**
 * Name of the string resource explaining [error], e.g. "haf_error_device_offline".
 */
fun getMessageIdentifierForRequestError(error: RequestError): String =
    "haf_error_" + error.code.name.lowercase(Locale.ROOT)
