package talnolor

/**
 * A [List] whose modifying operations return a list instead of changing this one.
 */
interface PersistentList<out E> : List<E> {
    /**
     * Adds the [element] to the end of the list.
     */
    fun add(element: @UnsafeVariance E): PersistentList<E>

    /**
     * Adds the [element] at the specified [index] of the list.
     */
    fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>

    /**
     * Adds all [elements] to the end of the list.
     */
    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    /**
     * Returns the list without the [element].
     */
    fun remove(element: @UnsafeVariance E): PersistentList<E>

    /**
     * Returns the list without the elements of the [elements] collection.
     */
    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    /**
     * Returns the list without the elements matching the [predicate].
     */
    fun removeAll(predicate: ElementFilter.Condition): PersistentList<E>

    /**
     * Removes an element at the specified [index] from the list.
     */
    fun removeAt(index: Int): PersistentList<E>

    /**
     * Replaces the element at the specified [index] in the list with the specified [element].
     */
    operator fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>

    /**
     * Returns a builder holding the elements of this list.
     */
    fun toBuilder(): PersistentListBuilder
}
