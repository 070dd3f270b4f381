package talnolor

/**
 * A property reference backed by an [accessor] and named after the accessor's property.
 *
 * May have an optional [defaultValue].
 */
class PropertyReference<Target, Type>(
    override val accessor: PropertyAccessor<Target, Type>,
    override val name: String = accessor.property.name,
    override val defaultValue: Type? = null,
) : PropertyReferenceBase<Target, Type>() {

    /**
     * This is always null, so reads and writes go only through accessor.
     */
    override val delegate: PropertyDelegate<Target>? = null
}
