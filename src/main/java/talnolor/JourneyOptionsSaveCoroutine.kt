/*
 * Turns a map of option values into a TravelerInfo through its builder. adults, children, bikes
 * and firstClass must be present, or error throws IllegalStateException; pets falls back to 0, and
 * firstClass must be a BooleanValue, or the cast fails.
 */
package talnolor

class JourneyOptionsSaveCoroutine(val options: Map<String, OptionValue>) {
    fun build(): TravelerInfo {
        val b = TravelerInfo.newBuilder()
            .setNumAdults(options["adults"]?.asInt() ?: error("missing value for ${"adults"} field"))
            .setNumChildren(options["children"]?.asInt() ?: error("missing value for ${"children"} field"))
            .setNumPets(options["pets"]?.asInt() ?: 0)
            .setNumBikes(options["bikes"]?.asInt() ?: error("missing value for ${"bikes"} field"))
            .setFirstClass(
                ((options["firstClass"] ?: error("missing value for ${"firstClass"} field")) as OptionValue.BooleanValue).value
            )
        return b.build()
    }
}
