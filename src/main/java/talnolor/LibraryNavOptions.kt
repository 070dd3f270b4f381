package talnolor

import de.rendavia.mobility.zvp.ui.LoginNavAction

import androidx.navigation.NavOptionsBuilder
import de.rendavia.mobility.library.PopUpToInclusive
import de.rendavia.mobility.library.R

/**
 * Options of the screens that an intent opens in MobilityActivity: opened again, a screen
 * replaces the one already open instead of stacking a second one.
 */
class XixoNavOptionsFunction : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment, PopUpToInclusive)
    }
}

class CartNavOptionsFunction : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(R.id.eos_mob_purchase__nav_fragment_cart, PopUpToInclusive)
    }
}

/**
 * The login target replaces an open one of the same destination, or pops up to [popUpToId] where
 * that is not 0.
 */
class ConditionalLoginNavOptionsFunction(private val popUpToId: Int, private val action: LoginNavAction) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(popUpToId.takeIf { it != 0 } ?: action.destinationId, PopUpToInclusive)
    }
}
