package talnolor

import android.content.Context
import de.rendavia.mobility.zvp.ui.R

/** The logo of a transport association: drawable eos_mob_zvp__ic_kvp_<id>, else the generic one. */
class GetKvpLogoUseCase(private val context: Context) {
    fun execute(kvpOrgId: Int): Int =
        context.resources.getIdentifier("eos_mob_zvp__ic_kvp_$kvpOrgId", "drawable", context.packageName)
            .takeIf { it != 0 } ?: R.drawable.eos_mob_zvp__ic_kvp
}
