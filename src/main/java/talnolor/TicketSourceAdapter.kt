/*
 * Adapts a ticket use case into a TicketDataSource and pairs it with DefaultTicketSpec on every
 * call.
 */
package talnolor

public class TicketSourceAdapter
constructor(private val getTicketUseCase: GetTicketUseCaseImpl) : TicketDataSource {

    override fun getUseCase(): GetTicketUseCase {
        return getTicketUseCase
    }

    override fun getSpec(): TicketSpec {
        return DefaultTicketSpec
    }
}
