/*
 * Exposes the repository's display-name flow as customer state, reading it once at construction
 * and returning that same instance on every call.
 */
package talnolor

internal class CustomerDataProvider(customerDataRepository: CustomerDataRepository) :
    CustomerStateSource {
    private val customerState: CustomerDisplayNameFlow = customerDataRepository.displayNames
    override fun customerState(): CustomerDisplayNameFlow {
        return customerState
    }
}
