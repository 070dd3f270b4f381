/*
 * Base for iterators over Compose layout measurables, whose subclasses implement hasNext and next.
 */
package talnolor

import androidx.compose.ui.layout.Measurable

public abstract class PlaceholderIterator: Iterator<Measurable>
