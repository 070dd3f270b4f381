package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import de.talnolor.android.nxtcomponents.R
import kotlin.reflect.KProperty

/**
 * One setting of a component-catalog entry: the options the catalog offers (label to value) and
 * the one picked, which the entry's content reads (as a delegate or with [current]); the first
 * option is picked at the start.
 */
class ComponentProperty<T>(val name: String, val options: List<Pair<String, T>>) {
    private val picked = mutableStateOf(options.first().second)

    var value: T
        get() = picked.value
        set(value) {
            picked.value = value
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = picked.value

    fun current(composer: Composer): T = picked.value
}

/**
 * A design-system component in the component catalog: its header, the properties the catalog lets
 * the user set, and the content that shows the component with them.
 */
abstract class ComponentPreview {
    abstract val headerText: String

    abstract fun ContextualContent(): @Composable () -> Unit

    private val declared = ArrayList<ComponentProperty<*>>()

    /** The properties in the order the entry declared them. */
    val properties: List<ComponentProperty<*>> get() = declared

    fun <T> getProperty(name: String, defaultValue: List<Pair<String, T>>): ComponentProperty<T> =
        ComponentProperty(name, defaultValue).also { declared += it }

    fun getBooleanProperty(name: String): ComponentProperty<Boolean> = getProperty(name, listOf("true" to true, "false" to false))

    fun getStringProperty(name: String): ComponentProperty<String> =
        getProperty(name, listOf("short" to name, "long" to "$name $name $name $name", "empty" to ""))

    fun getNullableStringProperty(name: String): ComponentProperty<String?> =
        getProperty(name, listOf("short" to name, "long" to "$name $name $name $name", "null" to null))

    fun getStringWithHtmlProperty(name: String): ComponentProperty<String> =
        getProperty(name, listOf("plain" to name, "html" to "<b>$name</b> with <i>markup</i>"))

    fun getItemCountProperty(name: String, max: Int = 5): ComponentProperty<Int> = getProperty(name, (1..max).map { "$it" to it })

    fun getProgressProperty(name: String): ComponentProperty<Float?> =
        getProperty(name, listOf("none" to null, "0 %" to 0f, "50 %" to 0.5f, "100 %" to 1f))

    fun getColorProperty(name: String): ComponentProperty<Color> =
        getProperty(name, listOf("red" to Color(0xFFE63556), "green" to Color(0xFF64B652), "purple" to Color(0xFFA848C2)))

    /** A drawable resource, or none. */
    fun getIconProperty(name: String): ComponentProperty<Int?> =
        getProperty(name, listOf("none" to null, "info" to R.drawable.nxt_info, "bell" to R.drawable.nxt_attr_poi_bell))

    fun <E : Enum<E>> getEnumProperty(name: String, entries: List<E>): ComponentProperty<E> = getProperty(name, entries.map { it.name to it })

    /** All entries of [default]'s enum, [default] first. */
    fun <E : Enum<E>> getEnumProperty(name: String, default: E): ComponentProperty<E> =
        getEnumProperty(name, listOf(default) + default.declaringJavaClass.enumConstants.filter { it != default })
}
