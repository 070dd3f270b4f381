/*
 * Wraps a name so that it prints as Phase('name').
 */
package talnolor

class Phase(val name: String) {
    override fun toString(): String = "Phase('$name')"
}
