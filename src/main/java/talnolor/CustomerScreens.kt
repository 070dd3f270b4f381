package talnolor

import android.content.Context
import android.os.Bundle
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewbinding.ViewBindings
import com.google.android.material.snackbar.Snackbar
import de.rendavia.mobility.customer.ui.R
import de.talnolor.utils.livedata.Event
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

// What the change e-mail, change password and contact preferences screens use of the library's UI
// helpers.

typealias TextResource = ResourceText

typealias ComponentAccessor = ComponentProvider

typealias ViewModelFactoryComponent = CustomerEntryPoint

internal typealias LifecycleBinding<T> = LifecycleBindingDelegate<T>

/** The customer screens' view models, made by the library component's factory with the screen's arguments. */
internal inline fun <reified VM : ViewModel> Fragment.wired(): Lazy<VM> = dnViewModels()

/**
 * The view-model factory of the nav graph that holds the current destination: its view models
 * keep the graph's back-stack entry's saved state.
 */
fun NavController.viewModelFactoryProvider(): ViewModelProvider.Factory =
    ComponentAccessor.get(context, ViewModelFactoryComponent::class.java).viewModelFactory()
        .create(getBackStackEntry(currentDestination!!.parent!!.id), null)

/** The view model of the nav graph [graphId], shared by its screens; made by the first that asks. */
internal inline fun <reified VM : ViewModel> Fragment.earlyStartedNavGraphViewModels(graphId: Int): Lazy<VM> =
    navGraphViewModels(graphId) { findNavController().viewModelFactoryProvider() }

/** Shows the errors of [flow] in the library's error dialog. */
object ApiResponseErrorHandler {
    fun observeErrorFlowDefault(fragment: Fragment, flow: () -> Flow<AuthResult<out Throwable>>) = fragment.observeErrorFlowDefault(flow)
}

fun observeErrorFlowDefault(fragment: Fragment, flow: () -> Flow<AuthResult<out Throwable>>) =
    ApiResponseErrorHandler.observeErrorFlowDefault(fragment, flow)

/** Calls [onError] with each backend error of [flow] while the fragment is started. */
fun Fragment.observeErrorFlow(flow: Flow<ResponseException>, onError: (ResponseException) -> Unit) {
    lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect { onError(it) } } }
}

/** Calls [onError] with each error of [flow], once, while the fragment is started. */
fun <T> Fragment.observeError(flow: Flow<AuthResult<T>>, onError: (T) -> Unit) {
    lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect { it.handleIfNotHandled(onError) } } }
}

/** The kind of a backend error, by its HTTP status. */
fun ResponseException.getStatusCode(): ErrorResponse.StatusCode = when (response.status.value) {
    400 -> ErrorResponse.StatusCode.ERROR_BAD_REQUEST
    409 -> ErrorResponse.StatusCode.ERROR_CONFLICT
    else -> ErrorResponse.StatusCode.ERROR_OTHER
}

/** Calls [action] with the content of each event not handled yet. */
suspend fun <T> Flow<Event<T>>.collectSingle(action: suspend (T) -> Unit) =
    collect { event -> event.getContentIfNotHandled()?.let { action(it) } }

/** A check mark of [size] pixels, to put before a fulfilled password rule. */
fun drawableCompleted(context: Context, size: Int): ImageSpan = ImageSpan(CheckmarkDrawableProvider(size, context)())

/** Scrolls [scrollView] so that [view] is at its top. */
fun scrollTo(scrollView: ScrollView, view: View) = view.scrollTo(scrollView)

fun View.showSnackBar(text: CharSequence, duration: Int) = Snackbar.make(this, text, duration).show()

fun NavController.navigateTo(id: Int, args: Bundle?) = navigate(id, args)

fun NavController.goBack() = popBackStack()

fun FragmentNavigation.of(fragment: Fragment): NavController = from(fragment)

object ChangePasswordFragmentDirections {
    fun eosMobCustomerNavActionFragmentChangePasswordToFragmentChangePasswordInitiated() =
        ActionOnlyNavDirections(R.id.eos_mob_customer__nav_action_fragment_change_password_to_fragment_change_password_initiated)
}

/** The arguments of the screen that the password mail opens from the change-e-mail screen (the password reset). */
object PasswordMailFragment {
    const val ARG_SCREEN_TITLE = "screenTitle"
    const val ARG_SCREEN_MEDIA = "screenMedia"
}

object ViewBindingUtils {
    fun findChildViewById(id: Int, view: View): View? = ViewBindings.findChildViewById(view, id)
}

/** A password field with the strength of the typed password as a bar below it, and an error line. */
class PasswordStrengthInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val editText: EditText = EditText(context, attrs).apply { id = NO_ID }
    val passwordStrengthProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val errorLine = TextView(context).apply { visibility = GONE }

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(passwordStrengthProgressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorLine)
    }

    var passwordStrength: Int
        get() = passwordStrengthProgressBar.progress
        set(value) { passwordStrengthProgressBar.progress = value }

    /** Shown below the field; null hides it. */
    var error: CharSequence?
        get() = errorLine.text.takeIf { errorLine.visibility == VISIBLE }
        set(value) {
            errorLine.text = value
            errorLine.visibility = if (value == null) GONE else VISIBLE
        }
}

/** A message with up to two buttons, each running its action when pressed. */
class MessageDialog : DialogFragment() {
    private var message: Any? = null
    private var positive: Pair<Int, () -> Unit>? = null
    private var negative: Pair<Int, () -> Unit>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext()).apply {
        when (val text = message) {
            is Int -> setMessage(text)
            is UiText -> setMessage(text.describe(requireContext()))
            else -> setMessage(text?.toString())
        }
        positive?.let { (label, action) -> setPositiveButton(label) { _, _ -> action() } } ?: setPositiveButton(android.R.string.ok, null)
        negative?.let { (label, action) -> setNegativeButton(label) { _, _ -> action() } }
    }.create()

    class Builder {
        private val dialog = MessageDialog()

        fun message(text: Any?) = apply { dialog.message = text }

        fun positiveButton(label: Int, cancelable: Boolean = false, action: () -> Unit) = apply {
            dialog.positive = label to action
            dialog.isCancelable = cancelable
        }

        fun negativeButton(label: Int, action: () -> Unit) = apply { dialog.negative = label to action }

        fun build() = dialog
    }

    fun show(manager: FragmentManager) = show(manager, "MessageDialog")
}
