/*
 * Picks the deserializer for an Element from the JSON content. Any object with an "enabled" key,
 * whatever its value, becomes an enabled element, and every other object becomes a disabled one.
 */
package talnolor

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class ElementSerializerSelector(baseClass: KClass<Element>) : JsonContentPolymorphicSerializer<Element>(
    baseClass
) {
    public override fun selectDeserializer(element: JsonElement): KSerializer<out Element> {
        // jsonObject throws if the element is not a JSON object, so arrays and primitives fail
        // here instead of reaching the disabled branch.
        val jsonObject: JsonObject = element.jsonObject
        if (jsonObject.containsKey("enabled")) {
            return Element.EnabledElement.serializer()
        }
        return Element.DisabledElement.serializer()
    }

    companion object {
        @JvmField
        val INSTANCE: ElementSerializerSelector = ElementSerializerSelector(Element::class)

        @JvmField
        val cache: LinkedHashMap<Any?, Any?> = LinkedHashMap()
    }
}
