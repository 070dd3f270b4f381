package de.talnolor.utils.logger

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import talnolor.LogRequestDetailsFragment

/** One HCI request the app posted ([method], its JSON body) and the answer it got. */
class RequestLogEntry(val method: String, val request: String, val response: String)

/** Keeps the app's HCI requests and their answers in this process, newest last; opens one in tabs. */
class RequestLogger private constructor() {
    val entries = mutableListOf<RequestLogEntry>()

    fun log(entry: RequestLogEntry) = synchronized(entries) { entries += entry }

    /** Shows [entry] in a dialog with its method, a request and a response tab (LogRequestDetailsFragment). */
    fun open(activity: Activity, entry: RequestLogEntry) {
        LogRequestDetailsFragment.create(entry).show((activity as FragmentActivity).supportFragmentManager, "request_log_details")
    }

    companion object {
        private val instance = RequestLogger()

        @JvmStatic
        fun getInstance() = instance
    }
}
