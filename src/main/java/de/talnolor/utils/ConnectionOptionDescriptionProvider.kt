package de.talnolor.utils

import android.content.Context
import talnolor.RequestParams

/** The descriptions of the connection options [options] of a request's [params] (ConnectionOptionsDescriptionFactory). */
class ConnectionOptionDescriptionProvider(val context: Context?, val params: RequestParams?, val options: List<*>)
