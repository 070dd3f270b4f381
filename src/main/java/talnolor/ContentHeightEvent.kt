package talnolor

/**
 * The height of a screen's content (px), the event that [ContentHeightGetter] reads; named apart
 * from [LocationEvent], the tracking event, which carries no height.
 */
data class ContentHeightEvent(val contentHeight: Int)
