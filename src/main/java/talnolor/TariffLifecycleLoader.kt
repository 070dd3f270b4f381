/*
 * A tariff loader tied to a lifecycle owner. It creates its tariff through the factory from the
 * context and optional positioning, passing false and null as the remaining arguments.
 */
package talnolor

import android.content.Context
import de.talnolor.tariff.TariffResult
import androidx.lifecycle.LifecycleOwner

class TariffLifecycleLoader(
    lifecycleOwner: LifecycleOwner,
    context: Context,
    positioning: Positioning?
) : TariffLoader(context, lifecycleOwner) {
    @JvmField
    val positioning: Positioning?


    init {
        this.positioning = positioning
    }

    override fun getTariff(): TariffResult? {
        return TariffFactory.create(context, positioning, false, null)
    }
}
