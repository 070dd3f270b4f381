/*
 * Applies the preset scope option to the scope it is invoked with; a single shared instance is
 * exposed.
 */
package talnolor

class ScopeConfigurator : (ConfigurableScope) -> Unit {

    override fun invoke(scope: ConfigurableScope) {
        applyScopeOption(scope, ScopeOptions.preset)
    }

    companion object {
        @JvmField
        val Instance = ScopeConfigurator()
    }
}
