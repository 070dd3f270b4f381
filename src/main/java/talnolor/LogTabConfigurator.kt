/*
 * Labels tabs for a TabLayoutMediator: position 0 gets the request log title and position 1 the
 * response log title.
 */
package talnolor

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.android.R

class LogTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when (position) {
                0 -> R.string.haf_log_request_title
                1 -> R.string.haf_log_response_title
                else -> 0
            }
        )
    }
}
