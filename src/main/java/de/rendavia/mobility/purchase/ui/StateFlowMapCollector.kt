/*
 * Maps a flow of agreements results to a flow of nullable personal data by wrapping each
 * downstream collector in StateFlowMapEmitter.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.AgreementsResult
import talnolor.PersonalData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StateFlowMapCollector(
    private val source: Flow<AgreementsResult<PersonalData>>
) : Flow<PersonalData?> {
    public override suspend fun collect(collector: FlowCollector<PersonalData?>) {
        source.collect(StateFlowMapEmitter(collector))
    }
}
