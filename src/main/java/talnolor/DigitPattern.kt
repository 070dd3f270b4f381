/*
 * Pattern holder whose pattern string is the regular expression \d, which matches one digit.
 */
package talnolor

class DigitPattern : StringPatternBase() {
    val pattern = "\\d"
}
