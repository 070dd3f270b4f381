/*
 * Each get fetches the model component from its provider and returns whatever that component
 * provides.
 */
package talnolor

public class ModelComponentSupplier(
    private val zvpModelComponentProvider: DependencyProvider<ZvpModelComponent>,
) : DependencyFactory {
    override fun get(): Any {
        val component = zvpModelComponentProvider.get()
        return component.provide()
    }
}
