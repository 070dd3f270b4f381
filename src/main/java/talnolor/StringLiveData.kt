package talnolor

import androidx.lifecycle.MutableLiveData

/** A text that screens observe. */
class StringLiveData : MutableLiveData<String>()
