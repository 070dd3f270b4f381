package talnolor

import android.content.Context
import android.content.Intent
import de.rendavia.mobility.library.MobilityActivity

/** Opens the library's ticket dashboard: MobilityActivity with no action. */
class DashboardIntent(private val context: Context) : InstanceProvider<Intent> {
    override fun get(): Intent = Intent(context, MobilityActivity::class.java)
}

/** Opens the XiXo dashboard: MobilityActivity with the XIXO action. */
class XixoIntent(private val context: Context) : InstanceProvider<Intent> {
    override fun get(): Intent = Intent(context, MobilityActivity::class.java).setAction("de.rendavia.mobility.XIXO")
}

/** The library's login use cases, as the host's shell and the purchase get them. */
interface AuthUseCasesComponent

/** The customer's data, as the host's shell gets it. */
interface CustomerDataComponent
