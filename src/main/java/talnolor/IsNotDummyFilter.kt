/*
 * Predicate that keeps every location whose info kind is not DUMMY.
 */
package talnolor

class IsNotDummyFilter : Function1<Location, Boolean> {
    override fun invoke(location: Location): Boolean {
        return location.info().kind != LocationKind.DUMMY
    }
}
