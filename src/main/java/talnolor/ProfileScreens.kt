/*
 * Builds three fragments over the stored profiles. Two of them share profileList, which builds one
 * tappable row per stored profile, hands the tapped profile to a callback and then navigates back.
 * Those two differ only in the fragment result they set: the profile's request params under the
 * RESULT_KEY argument, or its name under the REQ_CODE argument. ProfileSaveScreen instead names
 * the profile of saveRequest, stores it with the request's params and makes it active once the
 * repository lists it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import de.talnolor.android.R
import de.talnolor.utils.UiUtils
import de.talnolor.utils.putRequestParams

/** A list of the stored profiles; [onPick] takes the tapped one. */
private fun TalnolorFragment.profileList(onPick: (ConnectionProfile) -> Unit): View =
    LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        // The rows are built from the repository's value once, when the view is created; a null
        // value gives an empty list.
        for (profile in Profiles.repository().getProfiles().value.orEmpty()) {
            addView(TextView(context).apply {
                // A null or empty name shows the no-name string instead.
                text = profile.name?.takeIf { it.isNotEmpty() } ?: getString(R.string.haf_option_active_profile_noname)
                // Padding values here are pixels, not dp.
                setPadding(32, 32, 32, 32)
                setOnClickListener {
                    // The result is set before going back, while this fragment is still the
                    // current screen.
                    onPick(profile)
                    LifecycleScopes.getNavigation(this@profileList).goBack()
                }
            })
        }
    }

/** The profiles to take options from: a tapped one's options go back as RQ_PARAMS (argument RESULT_KEY). */
class ProfilesSelectionScreen : TalnolorFragment() {
    /**
     * The RESULT_KEY argument must be present, or the !! throws on the first tap.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        profileList { profile ->
            setFragmentResult(requireArguments().getString(BaseOptionsScreen.RESULT_KEY)!!, Bundle().putRequestParams(BaseOptionsScreen.RQ_PARAMS, profile.requestParams))
        }
}

/** The profiles to activate: the tapped one's name goes back ("profileName", argument REQ_CODE the key). */
class ProfileListScreen : TalnolorFragment() {
    /**
     * The bundled "profileName" is null when the tapped profile has no name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        profileList { profile ->
            setFragmentResult(requireArguments().getString("de.talnolor.fragmentarguments.profiles.REQ_CODE")!!, bundleOf("profileName" to profile.name))
        }
}

/** Names and stores the profile of [saveRequest] with its options; it becomes the active one. */
class ProfileSaveScreen : TalnolorFragment() {
    /**
     * Must be set before the view is created; onCreateView dereferences it with !!.
     */
    var saveRequest: ProfileSaveRequest? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val request = saveRequest!!
        val name = EditText(requireContext()).apply {
            hint = getString(R.string.haf_profile_name)
            setText(request.profile.name)
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(TextView(context).apply { text = request.summary.text })
            addView(Button(context).apply {
                text = getString(R.string.haf_profile_save)
                setOnClickListener {
                    // The name is taken exactly as typed, so it may be empty.
                    request.profile.name = name.text.toString()
                    request.profile.requestParams = request.requestParams
                    val repository = Profiles.repository()
                    repository.save(request.profile, false)
                    // Membership uses the profile's equals. Only a profile that the repository
                    // lists after saving becomes active, is confirmed by a toast and closes the
                    // screen; otherwise the screen stays open.
                    if (request.profile in repository.getProfiles().value.orEmpty()) {
                        repository.setActiveProfile(request.profile)
                        UiUtils.showToast(requireContext(), R.string.haf_profiles_saved_message)
                        LifecycleScopes.getNavigation(this@ProfileSaveScreen).goBack()
                    }
                }
            })
        }
    }
}
