package talnolor

import androidx.fragment.app.Fragment

/**
 * Screen explaining the app's permissions; its button opens the system permission settings.
 */
class PermissionFragment : Fragment()
