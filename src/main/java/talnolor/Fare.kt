/*
 * Defines a sealed hierarchy of fares whose base returns null duration, tariff and category and
 * Currency.DEFAULT. Subclasses add raw bytes, a suspending resolve step, a typed item or a fixed
 * category, or forward to another Fare. The file-level opt-in allows Delegating.wrap to return the
 * internal Ktor type SSEClientContent.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package talnolor

import io.ktor.client.plugins.sse.SSEClientContent

sealed class Fare {
    open val duration: Long? get() = null
    open val tariff: Tariff? get() = null
    open val currency: Currency get() = Currency.DEFAULT
    open val category: Category? get() = null

    abstract class BinaryPayload : Fare() {
        abstract val bytes: ByteArray
    }

    abstract class Suspending : Fare() {
        abstract suspend fun resolve(context: ResolveContext)
    }

    abstract class Typed : Fare() {
        abstract val item: FareItem
    }

    /**
     * Duration, tariff and category are final forwards to the delegate, while currency stays open
     * to override.
     */
    abstract class Delegating(val delegate: Fare) : Fare() {
        final override val duration: Long? get() = delegate.duration
        final override val tariff: Tariff? get() = delegate.tariff
        override val currency: Currency get() = delegate.currency
        final override val category: Category? get() = delegate.category

        abstract fun wrap(delegate: Fare): SSEClientContent
    }

    abstract class Constant : Fare() {
        final override val category: Category get() = Category.FIXED
    }

    abstract class Placeholder : Fare()
}
