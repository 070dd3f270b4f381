package talnolor

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

/** The toolbar's up button: navigates up as the app bar configuration says. */
class NavigationClickListener(
    private val controller: NavController,
    private val configuration: AppBarConfiguration,
) : View.OnClickListener {
    override fun onClick(view: View) {
        NavigationUI.navigateUp(controller, configuration)
    }
}
