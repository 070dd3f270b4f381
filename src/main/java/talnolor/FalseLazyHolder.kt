/*
 * Holds one shared DefaultValueProvider whose supplier always returns false.
 */
package talnolor

internal object FalseLazyHolder {
    val lazyFalse: DefaultValueProvider<Boolean> = DefaultValueProvider { false }
}
