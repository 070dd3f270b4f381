/*
 * Represents one location suggestion whose title, subtitle and icon are derived from rawTitle,
 * rawSubtitle and rawIcon. Title and subtitle are run through highlightMatches again when
 * queryInput changes, yet the highlight reads the query property, so query should be set before
 * queryInput updates.
 */
package talnolor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.multiMapLiveData
import java.util.Locale
import java.util.regex.Pattern

/**
 * Suggestions implementation for a location.
 */
class StationSuggestions(
    context: Context,
    location: GeoPoint2,
    val hasHeader: Boolean,
    hintSource: SuggestionSource?,
) : SuggestionsBase(context, location) {

    /**
     * The query associated with this suggestion list.
     */
    var query: String? = null

    /**
     * True only when the STATION_LIST_HIDE_PRODUCTS flag is off (an absent flag counts as off) and
     * the location is a station with at least one product; showsProducts and hidesProducts are
     * exact opposites of it.
     */
    private fun isApplicableStation(): Boolean =
        !AppConfig.instance.getBoolean("STATION_LIST_HIDE_PRODUCTS", false) && getLocation().type == LocationKind.STATION && !getLocation().products.isEmpty()

    override fun getCount(): Int = resultCount
    var resultCount = 0

    override fun supportsSelection() = true

    override fun getEnabledState() = enabled
    override fun showsProducts() = isApplicableStation()
    override fun showsDetail() = isFavoritesLoaded &&
        getLocation().type.let { it == LocationKind.STATION || it == LocationKind.POI || it == LocationKind.ADDRESS } &&
        detail != null
    override fun getIconData() = icon
    override fun getTitleData() = titleText
    override fun getSubtitleData() = subtitleText
    override fun getMaxCount() = Int.MAX_VALUE
    override fun showsHeader() = hasHeader
    override fun hidesProducts() = !isApplicableStation()

    val queryInput = MutableLiveData<SuggestionQuery?>(null)

    private val titleText = multiMapLiveData(rawTitle, queryInput) { title: CharSequence?, _: SuggestionQuery? ->
        title?.let(::highlightMatches)
    }

    private val subtitleText = multiMapLiveData(rawSubtitle, queryInput) { subtitle: CharSequence?, _: SuggestionQuery? ->
        subtitle?.let(::highlightMatches)
    }

    private val icon = multiMapLiveData(rawIcon, queryInput) { drawable: Drawable?, _: SuggestionQuery? ->
        drawable
    }

    val compoundHint: LiveData<Text?> =
        if (hintSource != null) {
            // state acts only as a trigger; the value shown is the hint source's response mapped
            // through Text.forResponseError, or null when there is no source.
            multiMapLiveData(state, hintSource) { _, response -> response?.let(Text::forResponseError) }
        } else {
            MutableLiveData(null)
        }

    /**
     * Enabled only when there is no input error, no state error and a non-null query input.
     */
    private val enabled =
        multiMapLiveData(inputState, queryInput, state) { inputError, input, error ->
            when {
                inputError != null -> false
                error != null -> false
                input == null -> false
                else -> true
            }
        }

    /**
     * Bold matches in query on card label.
     */
    fun highlightMatches(input: CharSequence): CharSequence {
        val labelText = input.toString()
        // Matching runs on the label text itself, ignoring case, and its offsets are used for spans
        // on the original input.
        val searchString = labelText
        query?.let {
            val pattern = it.trim().lowercase(Locale.getDefault())
            if (pattern.isNotEmpty()) {
                // Example: the query "  Main St " becomes "main st" and splits on non-word
                // characters into main and st. For the label "Mainz Hbf Street" the word matcher
                // finds Mainz, Hbf and Street and skips the empty matches between them. Main bolds
                // offsets 0 to 4 and st bolds 10 to 12, covering only the length of each fragment.
                val labelMatchFragments = pattern.split("\\W".toRegex())
                // Offsets come from labelText, which is input.toString, so they line up with this
                // copy of input.
                val spannableMatches: Spannable = SpannableString(input)
                val matchGroupPattern = "(\\w*)"
                val m = Pattern.compile(matchGroupPattern).matcher(searchString)
                while (m.find()) {
                    val group = m.group()
                    if (group.trim().isNotEmpty()) {
                        for (matchText in labelMatchFragments) {
                            m.group()?.let { f ->
                                if (f.startsWith(matchText, ignoreCase = true)) {
                                    val matchStart = m.start(0)
                                    val matchEnd = matchStart + matchText.length
                                    spannableMatches.setSpan(StyleSpan(Typeface.BOLD), matchStart, matchEnd, 0)
                                }
                            }
                        }
                    }
                }
                return spannableMatches
            }
        }
        // A null or blank query returns the input unchanged, without spans.
        return input
    }
}
