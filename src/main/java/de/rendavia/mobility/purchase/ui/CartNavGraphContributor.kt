/*
 * Registers the purchase screens in a nested navigation graph: cart and personalization become
 * fragment destinations whose labels are read from resources through the held Context, and control
 * medium selection becomes an unlabeled dialog destination.
 */
package de.rendavia.mobility.purchase.ui

import android.content.Context
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import talnolor.ControlMediumSelectionFragment
import talnolor.NavGraphContributor
import talnolor.NestedNavGraphBuilder
import talnolor.PersonalizationFragment

internal class CartNavGraphContributor(
    private val context: Context
) : NavGraphContributor {

    override fun contribute(navGraphBuilder: NestedNavGraphBuilder) {
        with(navGraphBuilder) {
            fragment<CartFragment>(R.id.eos_mob_purchase__nav_fragment_cart) {
                label = context.getText(R.string.eos_mob_purchase__label_cart)
            }
            fragment<PersonalizationFragment>(R.id.eos_mob_purchase__nav_fragment_personalization) {
                label = context.getText(R.string.eos_mob_purchase__nav_label_personalization)
            }
            // As a dialog destination this screen is shown as a dialog over the current
            // destination instead of replacing it.
            dialog<ControlMediumSelectionFragment>(
                id = R.id.eos_mob_purchase__nav_fragment_control_medium,
            )
        }
    }
}
