package talnolor

/**
 * Subclasses supply hasNext and next over Measurable items.
 */
public abstract class PlaceholderIterator: Iterator<Measurable>
