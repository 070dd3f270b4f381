package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import talnolor.BoardJourney

/** The head of a board opened from a journey: "name → direction" and the stop's times. */
class JourneyDirectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var journeyText: String? = null

    fun setJourney(journey: BoardJourney?, @Suppress("UNUSED_PARAMETER") animate: Boolean) {
        journeyText = journey?.let { listOfNotNull(it.name, it.direction).joinToString(" → ") }
        text = journeyText
    }

    fun setDepArrTimes(times: String?) {
        text = listOfNotNull(journeyText, times).joinToString("\n")
    }
}
