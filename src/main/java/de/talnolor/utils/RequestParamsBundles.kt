package de.talnolor.utils

import android.os.Bundle
import talnolor.RequestParams

/** Puts [params] (as their encoded text) under [key]; null removes it. */
fun Bundle.putRequestParams(key: String, params: RequestParams?): Bundle = apply {
    if (params == null) remove(key) else putString(key, params.encode(0))
}

/** The params put under [key], or null. */
fun Bundle.getRequestParams(key: String): RequestParams? = getString(key)?.let { RequestParams.deserialize(it) }

/** Puts [params] into [bundle] under [key]. */
@JvmName("putRequestParamsInto")
fun putRequestParams(bundle: Bundle, key: String, params: RequestParams?): Bundle = bundle.putRequestParams(key, params)
