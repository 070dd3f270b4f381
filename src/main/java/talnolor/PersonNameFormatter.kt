package talnolor

/** Checks of the personal data the registration form takes. */
object PersonNameFormatter {
    /** A year of birth is written with four digits. */
    fun isValidYear(year: String): Boolean = year.length == 4 && year.all { it in '0'..'9' }
}
