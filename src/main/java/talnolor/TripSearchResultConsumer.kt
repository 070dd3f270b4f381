/*
 * Stores the captured trip search result on the session and builds a trip from it and the
 * session's search parameters. It then binds the trip to the binding's target, refreshes that
 * target and finishes.
 */
package talnolor

internal
class 
TripSearchResultConsumer(
    private val owner: FlyoutSession, 
    private val result: Any?, 
) : Function1<Any?, Unit> {
     override fun invoke(p1: Any?) {
        val res = 
            p1 as 
        FlyoutSession.ResultBinding
        
        owner.tripSearchResult = result as TripSearchResult
        
        val trip: Trip = TripFactory.create(
            owner.tripSearchResult!!, owner.searchParams, 
            false,
             null
        )
        
        val target = res.target
        res.bind(target, trip)
        res.refresh(target)
        res.finish()
    }
}
