package talnolor

/**
 * Function object reading contentHeight, usable wherever a (ContentHeightEvent) -> Any? is required.
 */
class ContentHeightGetter : (ContentHeightEvent) -> Any? {
    override fun invoke(event: ContentHeightEvent): Any? {
        return event.contentHeight
    }
}
