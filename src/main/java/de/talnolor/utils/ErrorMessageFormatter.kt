/*
 * Turns errors into text for users, using string resources. The Throwable overload dispatches on
 * the exception type. Request exceptions go to the RequestError overload, server and error-code
 * exceptions map code strings to resources with a name-based lookup as fallback, and wrapped
 * exceptions are unwrapped recursively. The RequestError overload prefers the error's own message
 * and appends any detail in parentheses. The validation overload maps each validation result to a
 * message and returns null when there is nothing to report.
 */
package de.talnolor.utils

import android.content.Context
import android.content.res.Resources
import android.text.SpannableStringBuilder
import androidx.annotation.StringRes
import de.talnolor.common.R
import talnolor.ApiException
import talnolor.ErrorCodeException
import talnolor.GeoPoint2
import talnolor.RequestError
import talnolor.RequestException
import talnolor.ServerException
import talnolor.TalnolorError as ValidationError
import talnolor.WrappedException
import io.ktor.client.plugins.ResponseException

object ErrorMessageFormatter {
    // Formats the error string for output to users
    @JvmStatic
    fun formatErrorForOutput(c: Context, e: Throwable): CharSequence {
        val res: Resources = c.resources
        return when (e) {
            is RequestException -> formatErrorForOutput(c, e.requestError)
            is ResponseException -> {
                // The message includes the HTTP status of the failed response.
                res.getString(R.string.haf_error_http_response, e.response.status.toString())
            }

            is ApiException -> {
                res.getString(R.string.haf_error_parse)
            }

            is ServerException -> {
                // Known codes map to fixed resources. Any other code is looked up by the name
                // haf_error_code_ followed by the code, so code FOO looks up haf_error_code_FOO. A
                // result of 0 means no such resource and becomes null, which leads to the
                // unknown-error text.
                val resourceId: Int? = when (e.code) {
                    "CLIENTVERSION" -> R.string.haf_error_code_UPDATE_REQUIRED
                    "AUTH" -> R.string.haf_error_code_AUTHENTIFICATION
                    "MEMORY" -> R.string.haf_error_code_CGI_MEMORY
                    "NULLPTR" -> R.string.haf_error_code_CGI_FAIL
                    "VERSION" -> R.string.haf_error_code_CGI_VERSION
                    "PARSE" -> R.string.haf_error_code_REQUEST_INVALID
                    "WRITE" -> R.string.haf_error_code_CGI_FAIL
                    else -> TalnolorTextUtils.getResourceStringId(c, "haf_error_code_" + e.code)
                        .takeIf { it != 0 }
                }
                // An unmatched code falls back to the generic unknown-error string, so this branch
                // always yields text.
                res.getString(resourceId ?: R.string.haf_error_unknown)
            }

            is ErrorCodeException -> {
                // A non-empty exception message is shown as it is and the code is ignored. A null
                // or empty message falls through to the code mapping.
                if (e.message?.isNotEmpty() == true) {
                    e.message!!
                } else {
                    // OK maps to null, so it yields the unknown-error text just as an unknown code
                    // does.
                    val resourceId: Int? = when (e.code) {
                        "OK" -> null
                        "METHOD" -> R.string.haf_error_code_REQUEST_UNSUPPORTED
                        "DATE_TIME" -> R.string.haf_error_code_REQUEST_INVALID
                        "LOCATION" -> R.string.haf_error_code_REQUEST_INVALID
                        "P_BITFIELD" -> R.string.haf_error_code_REQUEST_INVALID
                        "DEPARTURE" -> R.string.haf_error_code_REQUEST_INVALID
                        "ARRIVAL" -> R.string.haf_error_code_REQUEST_INVALID
                        "PARAMETER" -> R.string.haf_error_code_REQUEST_INVALID
                        "CONTEXT" -> R.string.haf_error_code_REQUEST_INVALID
                        "TARIFF" -> R.string.haf_error_code_CGI_FAIL
                        "LS_EARLY" -> R.string.haf_error_code_SOT_EARLY
                        "LS_LATE" -> R.string.haf_error_code_SOT_LATE
                        "NULLPTR" -> R.string.haf_error_code_CGI_FAIL
                        "SOT_CANCELLED" -> R.string.haf_error_code_SOT_TRAIN_CANCELLED
                        "SOT_BEFORE_START" -> R.string.haf_error_code_SOT_BEFORE_START
                        "SOT_AT_DEST" -> R.string.haf_error_code_SOT_AFTER_ARRIVAL
                        "PROBLEMS" -> R.string.haf_error_code_CGI_FAIL
                        "UNDEF" -> R.string.haf_error_code_CGI_FAIL
                        "FAIL" -> R.string.haf_error_code_CGI_FAIL
                        "MEMORY" -> R.string.haf_error_code_CGI_MEMORY
                        "NETWORK" -> R.string.haf_error_code_CGI_COMMUNICATION
                        else -> TalnolorTextUtils.getResourceStringId(c, "haf_error_code_" + e.code)
                            .takeIf { it != 0 }
                    }
                    res.getString(resourceId ?: R.string.haf_error_unknown)
                }
            }

            is WrappedException -> {
                // With a cause, the text comes from formatting that cause, which recurses through
                // nested wrappers. Without a cause it falls back to the wrapper's message, then
                // its class name.
                e.cause?.let {
                    formatErrorForOutput(c, it)
                } ?: e.message ?: e.javaClass.name
            }


            else -> res.getString(R.string.haf_error_generic, e.message ?: e.javaClass.name)
        }
    }

    // Formats the error string for output to users
    @JvmStatic
    fun formatErrorForOutput(c: Context, error: RequestError): CharSequence {
        // A SpannableStringBuilder keeps any styling in the resource text returned by getText.
        val sb = SpannableStringBuilder()
        error.message?.let { sb.append(it) }
        // The resource lookup runs only when the error has no message or an empty one.
        if (sb.isEmpty()) {
            @StringRes var resId: Int
            // An exception while building the identifier or looking it up falls back to the
            // unknown-error text, and so does a lookup result of 0.
            try {
                resId = TalnolorTextUtils.getResourceStringId(c, getMessageIdentifierForRequestError(error)).takeIf { it != 0 }
                    ?: R.string.haf_error_unknown
            } catch (e: Exception) {
                resId = R.string.haf_error_unknown
            }
            sb.append(c.getText(resId))
        }
        // Detail is appended in parentheses after either text. For example, message Timeout with
        // detail 504 gives Timeout (504).
        if (error.detail != null) {
            sb.append(" (").append(error.detail).append(")")
        }
        return sb
    }

    // Formats the error string for output to users
    @JvmStatic
    fun formatErrorForOutput(c: Context, validationError: ValidationError?, location: GeoPoint2?): String? {
        // This returns null for NO_ERROR, and for NAMED_LOCATION_UNKNOWN when there is no
        // location, so callers must treat null as no message. A null validation error, and any
        // value not listed, gives the unknown-error text.
        return when (validationError) {
            ValidationError.CANCELLED -> c.resources.getString(R.string.haf_error_validator_cancelled)
            ValidationError.NO_INPUT -> c.resources.getString(R.string.haf_error_validator_incomplete)
            ValidationError.MISSING_ORIGIN -> c.resources.getString(R.string.haf_error_validator_incomplete_start)
            ValidationError.MISSING_DESTINATION -> c.resources.getString(R.string.haf_error_validator_incomplete_target)
            ValidationError.MISSING_STATION -> c.resources.getString(R.string.haf_error_validator_incomplete_station)
            ValidationError.MISSING_ORIGIN_DESTINATION -> c.resources.getString(R.string.haf_error_validator_incomplete_start_target)
            ValidationError.EQUALS -> c.resources.getString(R.string.haf_equivalent_input)
            ValidationError.EQUALS_SAME_STATION_TABLE_ALL -> c.resources.getString(R.string.haf_equivalent_station_table_input)
            ValidationError.MODE_INCOPATIBLE -> c.resources.getString(R.string.haf_error_validator_mode_incompatible)
            ValidationError.NAMED_LOCATION_UNKNOWN -> {
                // The location's name is formatted into the message, so without a location no
                // message can be built.
                if (location != null) {
                    c.resources.getString(R.string.haf_error_validator_named_location_unknown, location.name)
                } else {
                    null
                }
            }
            ValidationError.NO_ERROR -> null
            else -> c.resources.getString(R.string.haf_error_unknown)
        }
    }
}
