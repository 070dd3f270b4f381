/*
 * Holds strength, maximum strength and predicates, defaulting to zero and an empty list.
 */
package talnolor

data class PasswordStrength(
    val strength: Int = 0,
    val maxStrength: Int = 0,
    val predicates: List<Any> = emptyList()
)
