package talnolor

/** Loads a screen's content; FactoryLambda asks for it with true. */
fun interface ContentLoader {
    fun load(force: Boolean): Any?
}
