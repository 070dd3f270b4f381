package de.talnolor.utils

import talnolor.RequestError
import talnolor.RequestException
import java.util.Locale

/**
 * Name of the string resource explaining [error], e.g. "haf_error_device_offline".
 */
fun getMessageIdentifierForRequestError(error: RequestError): String =
    "haf_error_" + error.code.name.lowercase(Locale.ROOT)

/** A failed Result carrying [this] error, or null when the error's code is NONE. */
fun RequestError.toFailure(): Result<Nothing>? =
    if (code == RequestError.Code.NONE) null else Result.failure(RequestException(this))

/** A failed Result with an error of [code]. */
fun <T> toFailure(code: RequestError.Code): Result<T> = Result.failure(RequestException(code, null))

/** The RequestError of a failed request: its own for a RequestException, else UNKNOWN with the message. */
fun Throwable.toRequestError(): RequestError =
    (this as? RequestException)?.requestError ?: RequestError(RequestError.Code.UNKNOWN, message, null)
