package talnolor

import android.content.Context
import de.talnolor.model.NetworkMap

/** The keys of the network plan groups, each time the network map or the stored plans change. */
class PlanListMapper(private val context: Context) : (List<NetworkMap>?, Long?) -> Set<String> {
    override fun invoke(networkMap: List<NetworkMap>?, planChange: Long?): Set<String> = NetworkPlans.getGroups(context).keys
}
