/*
 * Reacts to each new journey by storing it on the fragment and building three JourneyInfoAdapters
 * (header, footer and header info) from ResourceCache entries. It then runs setupDetails, gives
 * the header-info adapter to the direction view if one exists, and refreshes the views.
 */
package talnolor

internal class JourneyDetailsObserver(private val fragment: JourneyDetailsFragment) :
    ChangeObserver2<JourneyDetailsData> {

    override fun onChanged(journey: JourneyDetailsData) {
        fragment.journey = journey

        val resourceCache = ResourceCache.getInstance(fragment.requireContext())

        fragment.headerAdapter = JourneyInfoAdapter(
            fragment.requireContext(),
            resourceCache.get("JourneyDetailsHeader"),
            journey,
        )
        fragment.footerAdapter = JourneyInfoAdapter(
            fragment.requireContext(),
            resourceCache.get("JourneyDetailsFooter"),
            journey,
        )
        fragment.headerInfoAdapter =
            JourneyInfoAdapter(
                fragment.requireContext(),
                resourceCache.get("JourneyDetailsHeaderInfo"),
                journey,
            )
        // The adapters are assigned first so that setupDetails and updateViews work with the new
        // journey's adapters.
        fragment.setupDetails()

        fragment.directionView?.setMessageAdapter(fragment.headerInfoAdapter)

        fragment.updateViews()
    }
}
