/*
 * Update function that replaces the params with the result of withViaLocationsCompacted.
 */
package talnolor

class ModelUpdater : TypeUpdateFunction<TalnolorRequestParams> {
    override fun invoke(params: TalnolorRequestParams) = params.withViaLocationsCompacted()
}
