package com.siemens.sdk.flow.trm

import androidx.fragment.app.Fragment

/** A screen of the SDK, known by its [screenName] (e.g. "amy_catering_list"). */
open class TrmFragment(val screenName: String) : Fragment()
