package talnolor

/**
 * The customer's gender as the forms offer it; [index] maps it by position onto [GenderDto].
 */
enum class Gender {
    FEMALE,
    MALE,
    X;

    val index: Int get() = ordinal
}
