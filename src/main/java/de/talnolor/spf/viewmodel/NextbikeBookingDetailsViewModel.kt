package de.talnolor.spf.viewmodel

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel

/** The texts of the sharing screens, from the app's resources. */
class StringProvider(val context: Context) {
    fun getString(@StringRes id: Int): String = context.getString(id)
}

/** The view model of a Nextbike booking's details; its texts come from [stringProvider]. */
class NextbikeBookingDetailsViewModel(val stringProvider: StringProvider) : ViewModel()
