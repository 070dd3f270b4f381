package de.talnolor.utils.options

import android.content.Context
import de.talnolor.android.R
import talnolor.TalnolorRequestParams

/** The summary of a request's line filter: the lines searched only, or left out; the default text without any. */
class LineFilterDescriptionProvider(private val context: Context, private val params: TalnolorRequestParams) {
    fun getOptionsDescription(): String {
        val lines = params.journeyFilterLines.ifEmpty { return context.getString(R.string.haf_option_line_filter_default) }
        val format = if (params.journeyFilterLinesInclude) R.string.haf_option_line_filter_include else R.string.haf_option_line_filter_exclude
        return context.getString(format, lines.joinToString(", "))
    }
}
