/*
 * On click, tells the overview model's group for the current section to search later, then records
 * a tracking event.
 */
package talnolor

import android.view.View
import de.talnolor.tracking.Webbug

class LaterClickListener(private val tripSection: TripSection, private val overviewViewModel: OverviewViewModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        (tripSection.sectionState() as? GroupState)?.groupId?.let {
            overviewViewModel.groupById(it)?.searchLater()
        }
        Webbug.trackEvent(
            "tripplanner-overview-later-pressed"
        )
    }
}
