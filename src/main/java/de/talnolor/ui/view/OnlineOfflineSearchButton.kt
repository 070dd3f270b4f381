package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The search button of a request screen; a tap starts the search through its [OnSearchListener]. */
class OnlineOfflineSearchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {

    fun interface OnSearchListener {
        fun onSearch()
    }

    fun setOnSearchListener(listener: OnSearchListener?) {
        setOnClickListener(listener?.let { { _ -> it.onSearch() } })
    }
}
