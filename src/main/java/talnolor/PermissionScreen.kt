package talnolor

import android.content.Context
import androidx.fragment.app.FragmentActivity

/** A screen that asks for a permission; [activity] is the activity it is shown in, while attached. */
abstract class PermissionScreen : TalnolorFragment() {
    @JvmField
    var activity: FragmentActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onDetach() {
        activity = null
        super.onDetach()
    }
}

/** A screen with buttons that switch to another stack (ActionClickListener). */
abstract class NavigatingScreen : TalnolorFragment()
