package talnolor

import androidx.annotation.StringRes

/**
 * A piece of UI text that is turned into a string only when it is shown, against a
 * [ResourceProvider].
 */
sealed class UiTextPart {

    abstract fun resolve(resourceProvider: ResourceProvider): String

    /** A string resource; format arguments that are parts themselves are resolved first. */
    class Resource(@StringRes val resId: Int, vararg val args: Any) : UiTextPart() {
        override fun resolve(resourceProvider: ResourceProvider): String =
            resourceProvider.getString(
                resId,
                *args.map { if (it is UiTextPart) it.resolve(resourceProvider) else it }.toTypedArray()
            )
    }

    /** Fixed text, shown as it is. */
    class Literal(val text: String) : UiTextPart() {
        override fun resolve(resourceProvider: ResourceProvider): String = text
    }

    /** No text at all. */
    object Empty : UiTextPart() {
        override fun resolve(resourceProvider: ResourceProvider): String = ""
    }

    /** The parts joined in order, with nothing in between. */
    class Composite(vararg val parts: UiTextPart) : UiTextPart() {
        override fun resolve(resourceProvider: ResourceProvider): String =
            parts.joinToString("") { it.resolve(resourceProvider) }
    }
}
