/*
 * Returns a new random UUID on every call. instance is a shared supplier.
 */
package talnolor

import java.util.UUID

class RandomUuidSupplier: () -> UUID {
    override fun invoke(): UUID {
        return UUID.randomUUID()
    }

    companion object {
        val instance = RandomUuidSupplier()
    }
}
