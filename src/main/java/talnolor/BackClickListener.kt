package talnolor

import android.app.Activity
import android.view.View
import androidx.navigation.NavController

/** The toolbar's up button as a back step: pops the back stack, or leaves the activity at its start. */
class BackClickListener(private val controller: NavController, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!controller.popBackStack()) activity.finish()
    }
}
