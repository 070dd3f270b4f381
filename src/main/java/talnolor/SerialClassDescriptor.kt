/*
 * Describes a serializable class whose elements are registered one at a time. Each addElement call
 * fills the next slot of the name, optional and annotation arrays, and the call that fills the
 * last slot builds the name-to-index map. Annotations added through addElementAnnotation go to the
 * most recently added element. The child and type-parameter descriptors and the hash code are
 * computed lazily on first use.
 */
package talnolor

import kotlinx.serialization.descriptors.SerialKind

public open class SerialClassDescriptor(
    public final override val serialName: String,
    public val kClass: SerializerSource<*>?,
    public final override val elementsCount: Int
) : SerialDescriptor, ElementNameCache {
    private var classAnnotations: ArrayList<Annotation>? = null

    /** Names of the elements of the descriptor */
    private val elementNames: Array<String> = Array(elementsCount) { "[UNINITIALIZED]" }
    private val elementAnnotations: Array<MutableList<Annotation>?> = arrayOfNulls(elementsCount)
    private val elementOptionals: BooleanArray = BooleanArray(elementsCount)

    /**
     * Starts at -1, so the first addElement writes index 0. Calling addElementAnnotation before
     * any element has been added fails with an index error.
     */
    private var position = -1

    /** Mapping from names to indices in [elementNames] */
    private var indices: Map<String, Int> = emptyMap()

    /**
     * PUBLICATION mode lets concurrent first calls run the initializer more than once, but only
     * the first published result is kept.
     */
    private val childrenDescriptors: Lazy<Array<KSerializer<*>>> =
        lazy(LazyThreadSafetyMode.PUBLICATION, ChildSerializersInitializer(this))

    private val typeParameterDescriptors: Lazy<Array<SerialDescriptor>> =
        lazy(LazyThreadSafetyMode.PUBLICATION, TypeParameterDescriptorsInitializer(this))

    private val hashCodeValue: Lazy<Int> = lazy(LazyThreadSafetyMode.PUBLICATION, DescriptorLambda(1, this))

    override val kind: SerialKind get() = StructureKind.CLASS

    final override val annotations: List<Annotation> get() = classAnnotations ?: emptyList()

    final override fun isElementOptional(index: Int): Boolean = elementOptionals[index]

    /**
     * Returns -3 for unknown names, and for every name until the last element is added, because
     * indices stays empty until then.
     */
    final override fun getElementIndex(name: String): Int = indices[name] ?: -3

    /**
     * Compares names, type-parameter descriptors, element count, and each element descriptor's
     * serialName and kind, but not element names or optionality. Calling it forces the lazy
     * descriptors of both objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SerialClassDescriptor) return false

        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.value.contentEquals(other.typeParameterDescriptors.value)) return false
        if (elementsCount != other.elementsCount) return false
        for (index in 0 until elementsCount) {
            if (getElementDescriptor(index).serialName != other.getElementDescriptor(index).serialName) return false
            if (getElementDescriptor(index).kind != other.getElementDescriptor(index).kind) return false
        }

        return true
    }

    final override fun getElementName(index: Int): String = elementNames[index]

    final override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index] ?: emptyList()

    override fun getElementDescriptor(index: Int): SerialDescriptor = childrenDescriptors.value[index].descriptor

    override fun hashCode(): Int = hashCodeValue.value

    final override val serialNames: Set<String> get() = indices.keys

    override fun toString(): String =
        (0 until elementsCount).joinToString(", ", "$serialName(", ")", transform = ElementFormatter(0, this))

    public fun addElement(name: String, isOptional: Boolean) {
        elementNames[++position] = name
        elementOptionals[position] = isOptional
        elementAnnotations[position] = null
        // Example: with elementsCount 2, the second call reaches position 1 and builds the map. A
        // duplicate name keeps its last index, and any further call throws an index error.
        if (position == elementsCount - 1) {
            val map = HashMap<String, Int>()
            for (index in elementNames.indices) {
                map[elementNames[index]] = index
            }
            indices = map
        }
    }

    public fun addElementAnnotation(annotation: Annotation) {
        var myElementAnnotations = elementAnnotations[position]
        if (myElementAnnotations == null) {
            myElementAnnotations = ArrayList(1)
            elementAnnotations[position] = myElementAnnotations
        }
        myElementAnnotations.add(annotation)
    }

    public fun addClassAnnotation(annotation: Annotation) {
        if (classAnnotations == null) {
            classAnnotations = ArrayList(1)
        }
        classAnnotations!!.add(annotation)
    }
}
