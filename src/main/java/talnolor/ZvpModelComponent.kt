package talnolor

/** The ZVP model part's component: what it provides (ModelComponentSupplier). */
interface ZvpModelComponent {
    fun provide(): Any
}

/** Hands out a component made elsewhere, on each get. */
interface DependencyProvider<T> : javax.inject.Provider<T>

/** Makes one dependency of a graph, on each get. */
interface DependencyFactory {
    fun get(): Any
}
