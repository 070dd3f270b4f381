/*
 * Forwards the dataOrNull value of every incoming agreements result downstream, so a result
 * without data reaches the collector as null.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.AgreementsResult
import talnolor.PersonalData
import kotlinx.coroutines.flow.FlowCollector

internal class StateFlowMapEmitter(
    private val downstream: FlowCollector<PersonalData?>
) : FlowCollector<AgreementsResult<PersonalData>> {
    public override suspend fun emit(it: AgreementsResult<PersonalData>) {
        downstream.emit(it.dataOrNull())
    }
}
