package talnolor

import android.view.ViewStub

/** Binds the header of a view through its stub. */
abstract class HeaderStubHandler {
    abstract fun bindHeader(headerStub: ViewStub)
}
