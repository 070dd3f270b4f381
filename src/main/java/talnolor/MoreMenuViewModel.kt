/*
 * Exposes MoreMenuManager's configuration as two derived LiveData streams, items and visibility,
 * building a fresh mapper on every emission.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.map
import de.talnolor.app.menu.MoreMenuManager

class MoreMenuViewModel(application: Application) : AndroidViewModel(application) {
    private val config = MoreMenuManager.getConfig()

    val menuItems = config.map { MenuItemsMapper()(it) }
    val menuVisibility = config.map { MenuVisibilityMapper()(it) }
}
