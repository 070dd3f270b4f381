/*
 * Abstract mutable list built on java.util.AbstractList, whose subclasses must supply size and
 * removeAt.
 */
package talnolor

import java.util.AbstractList

public abstract class IndexedList<E>: AbstractList<E>(), MutableList<E> {

    abstract override val size: Int

    abstract override fun removeAt(index: Int): E
}
