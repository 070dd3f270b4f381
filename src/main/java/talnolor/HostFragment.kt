package talnolor

import androidx.fragment.app.Fragment

/** A screen whose observers and deferred values (MessageDialogObserver, DeferredResult) work in its context. */
open class HostFragment : Fragment()
