package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.utils.putRequestParams

/**
 * A screen of request options over an [OptionsViewModel]: its [OptionsView] in a swipe refresh
 * layout, the profile footer stub (R.id.stub_profiles) below. When it pauses, the options go back
 * to the opener: fragment result under the argument de.talnolor.arguments.RESULT_KEY, params under
 * de.talnolor.fragmentresults.RQ_PARAMS.
 */
abstract class BaseOptionsScreen<T : RequestParams> : TalnolorFragment() {
    abstract fun createAdapter(context: Context): OptionsView

    abstract fun getProfileViewModel(): OptionsViewModel<T>?

    abstract fun getProfileState(): OptionsState?

    open fun isProfileSelectionActive(): Boolean = false

    open fun applyProfileSelection() = Unit

    open fun onStopProfiles() = Unit

    open fun onPauseProfiles() {
        val key = arguments?.getString(RESULT_KEY) ?: return
        val params = getProfileViewModel()?.requestParams ?: return
        setFragmentResult(key, Bundle().putRequestParams(RQ_PARAMS, params))
    }

    open fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        swipeRefreshLayout.isEnabled = isProfileSelectionActive()
        swipeRefreshLayout.setOnRefreshListener { applyProfileSelection() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val swipe = SwipeRefreshLayout(context)
        swipe.addView(ScrollView(context).apply { addView(createAdapter(context)) })
        setupSwipeRefresh(swipe)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(swipe, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(ViewStub(context).apply {
                id = R.id.stub_profiles
                layoutResource = R.layout.haf_view_options_profiles
            })
        }
    }

    override fun onPause() {
        super.onPause()
        onPauseProfiles()
    }

    override fun onStop() {
        super.onStop()
        onStopProfiles()
    }

    companion object {
        const val RESULT_KEY = "de.talnolor.arguments.RESULT_KEY"
        const val INITIAL_RP = "de.talnolor.arguments.INITIAL_RP"
        const val RQ_PARAMS = "de.talnolor.fragmentresults.RQ_PARAMS"
    }
}

/** A change of a request's options: it makes the changed value from the current one ([OptionsViewModel.update]). */
typealias TypeUpdateFunction<T> = (T) -> T

/** The options of a request being edited. */
class OptionsViewModel<T : RequestParams>(initial: T) : ViewModel() {
    private val data = MutableLiveData(initial)
    val requestParamsData: LiveData<T> = data

    val requestParams: T get() = data.value!!

    fun setRequestParams(params: T) {
        data.value = params
    }

    fun update(change: TypeUpdateFunction<T>) = setRequestParams(change(requestParams))
}

/** A profile that the options screen shows its options for. */
class OptionsState(val profile: ConnectionProfile)

/** The view of an options screen; a change of its options goes to [changeListener]. */
abstract class OptionsView(context: Context) : LinearLayout(context) {
    var changeListener: ((RequestParams) -> Unit)? = null
}

/** Takes the options changed in the view into the screen's request. */
class OptionsChangeListener(private val screen: ConnectionOptionsScreen) : (RequestParams) -> Unit {
    override fun invoke(params: RequestParams) = screen.getProfileRepository().setRequestParams(params)
}

/** Clears what belongs to an earlier search (request, scroll and result context) from changed options. */
class RequestParamsReset : (RequestParams) -> RequestParams {
    override fun invoke(params: RequestParams): RequestParams {
        val builder = if (params is TalnolorRequestParams) TalnolorRequestParams.Builder(params) else RequestParams.Builder(params)
        builder.requestContext = null
        builder.scrollContext = null
        builder.resultReference = null
        return builder.build()
    }
}
