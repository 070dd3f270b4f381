package talnolor

/**
 * Function object reading contentHeight, usable wherever a (LocationEvent) -> Any? is required.
 */
class ContentHeightGetter : (LocationEvent) -> Any? {
    override fun invoke(event: LocationEvent): Any? {
        return event.contentHeight
    }
}
