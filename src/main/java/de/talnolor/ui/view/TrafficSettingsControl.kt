package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import de.talnolor.android.R

/** The mobility map's traffic setting: a seek bar (seek_mobilitymap_traffic_settings) for how much traffic the map shows. */
class TrafficSettingsControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        addView(SeekBar(context).apply { id = R.id.seek_mobilitymap_traffic_settings }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
