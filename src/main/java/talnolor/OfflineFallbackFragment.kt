package talnolor

import androidx.fragment.app.Fragment

/**
 * Screen shown when the app falls back to offline data; it shows the offline hint.
 */
class OfflineFallbackFragment : Fragment()
