package talnolor

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Part of the main activity (no view of its own) that tells the user when the app falls back to
 * offline data: with config key OFFLINE_MODE, a start that can't get the server info goes on
 * offline and posts [OfflineFallbackViewModel.fallback].
 */
class OfflineFallbackFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewModelProvider(requireActivity())[OfflineFallbackViewModel::class.java].fallback.observe(this, ToastOnChangeObserver2(this))
    }
}

/** The activity's offline fallback: set when its start went on with offline data. */
class OfflineFallbackViewModel : ViewModel() {
    val fallback = MutableLiveData<Unit>()
}
