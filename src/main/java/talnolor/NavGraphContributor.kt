package talnolor

/**
 * A part of the library that adds its destinations to the navigation graph of MobilityActivity;
 * the library component gives the activity the set of contributors.
 */
interface NavGraphContributor {
    fun contribute(navGraphBuilder: NestedNavGraphBuilder)
}
