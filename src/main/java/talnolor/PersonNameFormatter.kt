package talnolor

/** Checks and display forms of the personal data that the registration form and the cart take. */
object PersonNameFormatter {
    /** A year of birth is written with four digits. */
    fun isValidYear(year: String): Boolean = year.length == 4 && year.all { it in '0'..'9' }

    /** "First Last"; a blank part is left out. */
    fun format(firstName: String?, lastName: String?): String = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    fun fullName(firstName: String, lastName: String): String = format(firstName, lastName)

    /** The name, or null where neither part is given. */
    fun formatOrNull(firstName: String?, lastName: String?): String? = format(firstName, lastName).ifEmpty { null }

    /** The first letters of both names, upper case. */
    fun initials(firstName: String, lastName: String): String =
        listOf(firstName, lastName).mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }.joinToString("")
}
