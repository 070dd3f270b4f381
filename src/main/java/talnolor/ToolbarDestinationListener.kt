package talnolor

import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.AppBarConfiguration

/**
 * Keeps the toolbar in step with the screen shown: its title is the destination's label, filled
 * with the arguments it names (a destination without one leaves the title), and it shows the up arrow except on top-level
 * destinations.
 */
class ToolbarDestinationListener(
    private val toolbar: Toolbar,
    private val configuration: AppBarConfiguration,
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // A {name} in the label stands for the destination's argument of that name.
        destination.label?.let { label ->
            toolbar.title = Regex("\\{(\\w+)\\}").replace(label) { arguments?.get(it.groupValues[1])?.toString() ?: it.value }
        }
        toolbar.navigationIcon = if (configuration.isTopLevelDestination(destination)) null
        else DrawerArrowDrawable(toolbar.context).apply { progress = 1f }
    }
}
