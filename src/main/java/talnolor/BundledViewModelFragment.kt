package talnolor

import androidx.fragment.app.Fragment

/** A fragment whose view models are built from its arguments (BundledAndroidViewModelFactory). */
abstract class BundledViewModelFragment : Fragment()
