/*
 * Remembers a value across recompositions and can restore it from the saveable state registry. On
 * the first composition it creates a SaveableHolder, seeded either from the registry entry stored
 * under finalKey or from init(); later compositions reuse that holder while the inputs match. A
 * second remembered slot holds a SaveableHolderUpdate, which is rebuilt whenever any dependency
 * changes and is run as a side effect after composition.
 */
package talnolor

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry

public fun rememberSaveable(
    vararg inputs: Any?,
    saver: Saver<Any?, Any>?,
    init: () -> Any?,
    composer: Composer,
    changed: Int,
    defaults: Int,
): Any? {
    // bit 1 of the defaults mask selects the automatic saver
    val finalSaver = (if ((defaults and 2) != 0) defaultSaver else saver) as Saver<Any?, Any>
    // key used for saveable is automatically generated based on the content of the call site.
    val finalKey = composer.compoundKeyHash().toString(36)

    val registry = composer.consume(LocalSaveableStateRegistry) as SaveableStateRegistry?
    var remembered = composer.rememberedValue()
    // An empty slot means this is the first composition at this position. If there is no registry
    // or no stored entry, init() supplies the value.
    if (remembered === Composer.Empty) {
        val restored = registry?.consumeRestored(finalKey)?.let {
            finalSaver.restore.invoke(it)
        }
        remembered = SaveableHolder(finalSaver, registry, finalKey, restored ?: init(), inputs)
        composer.updateRememberedValue(remembered)
    }
    val holder = remembered as SaveableHolder
    // If the inputs have changed, or the held value is null, init() runs again.
    val value = (if (inputs.contentEquals(holder.inputs)) holder.value else null) ?: init()

    // Uses or instead of || so that all six checks run on every composition.
    val invalid = composer.changedInstance(holder) or composer.changedInstance(finalSaver) or
        composer.changedInstance(registry) or composer.changed(finalKey) or
        composer.changedInstance(value) or composer.changedInstance(inputs)
    var update = composer.rememberedValue()
    if (invalid || update === Composer.Empty) {
        update = SaveableHolderUpdate(holder, finalSaver, registry, finalKey, value, inputs)
        composer.updateRememberedValue(update)
    }
    @Suppress("UNCHECKED_CAST")
    composer.recordSideEffect(update as () -> Unit)
    return value
}

public fun unsavableObjectMessage(value: Any?): String =
    "$value cannot be saved using the current SaveableStateRegistry. The default " +
            "implementation only supports types which can be stored inside the Bundle. Please " +
            "consider implementing a custom Saver for this class and pass it to rememberSaveable()."
