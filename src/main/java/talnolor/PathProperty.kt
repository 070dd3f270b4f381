/*
 * Mutable property reference bound to one PathState that reads and writes its _path directly. set
 * accepts only a String; any other value fails the cast.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class PathProperty(state: PathState) :
    MutablePropertyReference0Impl(state, PathState::class.java, "_path", "get_path()Ljava/lang/String;", 0) {

    override fun get(): Any? {
        return (receiver as PathState)._path
    }

    override fun set(value: Any?) {
        (receiver as PathState)._path = value as String
    }
}
