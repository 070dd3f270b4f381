package talnolor

import android.content.Context
import android.os.Parcelable
import android.text.SpannableStringBuilder

/**
 * A text fragment which might be formatted.
 *
 * Allows describing (usually more technical info), formatting (human readable string representation)
 * or applying the text data and formatting to spannables. This might be styles or markup.
 */
sealed interface FormattedText : Parcelable {

    /**
     * Describe the data (probably in a more technical way).
     */
    fun describe(context: Context): CharSequence = format(context)

    /**
     * Format the text data.
     *
     * This is a simplification of [applyFormatted] which just appends all required characters
     * to the return value.
     */
    fun format(context: Context, vararg addFormatArgs: Any): CharSequence

    /**
     * Format the text data.
     *
     * Apply formatted characters, styles or markup to [SpannableStringBuilder]
     */
    fun applyFormatted(editable: SpannableStringBuilder, context: Context, vararg addFormatArgs: Any) {
        // By default this appends only plain text. Implementations without spans need only
        // override format.
        editable.append(format(context, *addFormatArgs))
    }

    /**
     * Apply the text data (probably describe it a bit, but with exact values) to spannable.
     *
     * This may be styles or markup.
     */
    fun applyTo(editable: SpannableStringBuilder, context: Context) {
        // This passes no extra format arguments. Like describe falling back to format, it only
        // needs overriding when the output should differ.
        applyFormatted(editable, context)
    }
}
