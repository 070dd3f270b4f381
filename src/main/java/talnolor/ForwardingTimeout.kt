package talnolor

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

/**
 * Every member forwards to delegate. delegate is a var, so the target can be swapped without
 * replacing this wrapper.
 */
class ForwardingTimeout(var delegate: qzg) : qzg() {

    override fun a(): qzg {
        return delegate.a()
    }

    override fun b(): qzg {
        return delegate.b()
    }

    override fun c(): Long {
        return delegate.c()
    }

    override fun d(l: Long): qzg {
        return delegate.d(l)
    }

    override fun e(): Boolean {
        return delegate.e()
    }

    @Throws(InterruptedIOException::class)
    override fun f() {
        delegate.f()
    }

    override fun g(l: Long, unit: TimeUnit): qzg {
        return delegate.g(l, unit)
    }

    override fun h(): Long {
        return delegate.h()
    }

}
