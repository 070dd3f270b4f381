package talnolor

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.element

/** Builds the descriptor of [Coordinate2dSerializer]: the two coordinates, x and y. */
class Coordinate2dBuilder : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.element<Double>("x")
        builder.element<Double>("y")
    }
}
