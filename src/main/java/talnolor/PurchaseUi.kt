package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.Flow

// What the purchase screens (personalisation, control medium) use of the library's UI helpers.

internal fun <T : ViewBinding> Fragment.viewBinding(lifecycleOwner: () -> LifecycleOwner, bind: () -> T) = LifecycleBindingDelegate(lifecycleOwner, bind)

object ViewModelFactories {
    /** The view-model factory that the library component injects into a screen. */
    interface Default : ViewModelProvider.Factory

    /** The stop search's view model (checkin-3), made by the library component. */
    class StopSearchViewModelFactory(private val create: () -> StopSearchViewModel) : ViewModelProvider.Factory {
        override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = modelClass.cast(create())!!
    }
}

/** Makes a screen's view model factory, with [defaultArgs] as the view model's saved state. */
fun interface SavedStateViewModelFactories {
    fun create(owner: androidx.savedstate.SavedStateRegistryOwner, defaultArgs: Bundle?): androidx.lifecycle.ViewModelProvider.Factory
}

/** The purchase screens' injection, by the library component. */
@Suppress("EXPOSED_PARAMETER_TYPE")
interface PurchaseUiComponent {
    fun inject(fragment: PersonalizationFragment)

    fun inject(fragment: ControlMediumSelectionFragment)
}

inline fun <reified T : Any> Context.resolveComponents(): T = DependencyResolver.resolve(this, T::class.java)

fun Fragment.observeError(flow: Flow<AuthResult<out Throwable>>) = observeErrorFlow(flow)

/** Hands [result] to whoever listens for [requestKey] beside this screen. */
fun Fragment.sendResult(requestKey: String, result: Bundle) = parentFragmentManager.setFragmentResult(requestKey, result)

fun Bundle.setResult(fragment: Fragment, requestKey: String) = fragment.sendResult(requestKey, this)

/** Listens for the result that another screen sends under [requestKey]. */
@Suppress("UNCHECKED_CAST")
fun <T> Fragment.listenResult(requestKey: String, onResult: (T) -> Unit) =
    parentFragmentManager.setFragmentResultListener(requestKey, this) { _, result -> onResult(result as T) }

/** Scrolls [scrollView] so that this view is at its top. */
fun View.scrollTo(scrollView: ScrollView) = scrollView.smoothScrollTo(0, top)

/** A screen's navigation in the library's nav graph. */
class ScreenNavigator(private val fragment: Fragment) {
    fun back() = fragment.findNavController().popBackStack()

    fun navigate(destinationId: Int, args: Bundle? = null, navOptions: NavOptions? = null) =
        fragment.findNavController().navigate(destinationId, args, navOptions)
}

fun Fragment.navigatorFor() = ScreenNavigator(this)

fun of(fragment: Fragment) = ScreenNavigator(fragment)
