/*
 * Supplies an AgreementsFragmentFactory for a Context by asking ComponentRegistry for that class
 * and casting the result to the factory type.
 */
package talnolor

import android.content.Context
import de.rendavia.mobility.agreements.ui.AgreementsFragmentFactory

class AgreementsComponentProvider : (Context) -> AgreementsFragmentFactory {
    override fun invoke(context : Context): AgreementsFragmentFactory {
				return ComponentRegistry.get(context, AgreementsFragmentFactory::class.java) as AgreementsFragmentFactory
    }
}
