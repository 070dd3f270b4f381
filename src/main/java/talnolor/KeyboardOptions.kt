package talnolor

class KeyboardOptions(
    /**
     * Capitalization option to pass through to input method editors.
     */
    val capitalization: KeyboardCapitalization = KeyboardCapitalization(-1),

    /**
     * Whether or not to enable auto-correct for input. A value of `null` falls back to enabled.
     */
    val autoCorrectEnabled: Boolean? = null,

    /**
     * The keyboard type to be used in this text field.
     */
    val keyboardType: KeyboardType = KeyboardType(0),

    /**
     * The IME action.
     */
    val imeAction: ImeAction = ImeAction(-1),

    val showKeyboardOnFocus: Boolean? = null,

    /**
     * Hint locales that will be passed over to the input options.
     */
    val hintLocales: PlatformImeOptions? = null,
) {

    /**
     * Converts these options for input services, replacing unspecified values with fallbacks.
     */
    fun b(singleLine: Boolean): MapListener {
        // Each constructor default is swapped for a fallback. For example, a null
        // autoCorrectEnabled becomes true and KeyboardType(0) becomes KeyboardType(1).
        // showKeyboardOnFocus is not passed on.
        return MapListener(
            singleLine,
            if (capitalization == KeyboardCapitalization(-1)) KeyboardCapitalization(0) else capitalization,
            autoCorrectEnabled ?: true,
            if (keyboardType == KeyboardType(0)) KeyboardType(1) else keyboardType,
            if (imeAction == ImeAction(-1)) ImeAction(1) else imeAction,
            hintLocales ?: PlatformImeOptions.Empty,
        )
    }

    /**
     * Compares all six properties, including showKeyboardOnFocus and hintLocales, which b() does
     * not both use.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyboardOptions) return false
        if (capitalization != other.capitalization) return false
        if (autoCorrectEnabled != other.autoCorrectEnabled) return false
        if (keyboardType != other.keyboardType) return false
        if (imeAction != other.imeAction) return false
        if (showKeyboardOnFocus != other.showKeyboardOnFocus) return false
        if (hintLocales != other.hintLocales) return false
        return true
    }

    /**
     * Uses the same fields as equals, so equal options hash equally. Each null field adds 0 before
     * the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = capitalization.hashCode()
        result = 31 * result + (autoCorrectEnabled?.hashCode() ?: 0)
        result = 31 * result + keyboardType.hashCode()
        result = 31 * result + imeAction.hashCode()
        // an always empty slot that contributes nothing
        result = 31 * result
        result = 31 * result + (showKeyboardOnFocus?.hashCode() ?: 0)
        result = 31 * result + (hintLocales?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KeyboardOptions(capitalization=$capitalization, autoCorrectEnabled=$autoCorrectEnabled, " +
            "keyboardType=$keyboardType, imeAction=$imeAction, " +
            "platformImeOptions=nullshowKeyboardOnFocus=$showKeyboardOnFocus, hintLocales=$hintLocales)"
    }

    /**
     * a() always passes null for showKeyboardOnFocus and hintLocales, so those two cannot be set
     * through it.
     */
    companion object {
        /**
         * Default options.
         */
        @JvmField
        val g = KeyboardOptions()

        /**
         * Creates options based on [g], replacing the given values.
         */
        @JvmStatic
        fun a(
            capitalization: KeyboardCapitalization = g.capitalization,
            autoCorrectEnabled: Boolean? = g.autoCorrectEnabled,
            keyboardType: KeyboardType = g.keyboardType,
            imeAction: ImeAction = g.imeAction,
        ) = KeyboardOptions(capitalization, autoCorrectEnabled, keyboardType, imeAction, null, null)
    }
}
