/*
 * Shows the auth screen as a Compose view and turns one-shot events from AuthViewModel into
 * browser launches and screen navigation. Fields are injected in onAttach, and the view model
 * factory needs them before onCreate first reads viewModel. Results from the browser go back to
 * the view model through checkForClosedBrowser.
 */
package talnolor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.auth.AuthComponent
import de.rendavia.mobility.common.browser.BrowserRedirectContract
import javax.inject.Inject
import kotlinx.coroutines.launch

class AuthFragment : Fragment() {

    @Inject
    lateinit var controller: AuthController

    @Inject
    lateinit var browserFactory: InjectingViewModelFactory.Factory

    /**
     * Built lazily by browserFactory, so the first access must come after onAttach has injected
     * that factory.
     */
    internal val viewModel: AuthViewModel by viewModels { browserFactory }
    private val navigationGuard by lazy { NavigationGuard(this) }
    /**
     * Registered in a property initializer because activity result registration has to happen
     * before the fragment is created.
     */
    private val openBrowserLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(BrowserRedirectContract) {
            viewModel.checkForClosedBrowser(it)
        }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so both injected fields are set before any later
        // callback reads them.
        DependencyResolver.getComponent(context, AuthComponent::class.java).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on a fresh start, not on recreation with saved state, does an Initial session mark
        // the browser handler inactive.
        if (savedInstanceState == null) {
            val model = viewModel
            if (model.session.state is SessionState.Initial) {
                model.browserHandler.setActive(false)
            }
        }

        observeErrorFlow(viewModel.combinedState)

        lifecycleScope.launch {
            // These collectors run only while the fragment is resumed; they are cancelled on pause
            // and restarted on the next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.browserHandler.openBrowserState.collect {
                        if (it.hasContent()) {
                            val target = it.content
                            // Clearing happens before launching, so if collection restarts after a
                            // pause, the same event is not launched twice.
                            it.content = null
                            openBrowserLauncher.launch(target!!, null)

                            viewModel.browserHandler.openedBrowser()
                        }
                    }
                }

                launch {
                    viewModel.registrationUrl.collect {
                        if (it.hasContent()) {
                            val target = it.content
                            it.content = null
                            // Registration pages open through resultLauncher, whose result is not
                            // used.
                            resultLauncher.launch(target!!, null)
                        }
                    }
                }

                launch {
                    val guard = navigationGuard
                    viewModel.loginUrlState.collect {
                        if (it.hasContent()) {
                            val destination = it.content
                            it.content = null
                            // Navigation only happens while the guard allows it; the event is consumed either way
                            if (guard.canNavigate()) {
                                // The event content is used as a navigation destination id.
                                findNavController()
                                    .navigate(destination as Int, null, null)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Declared after onCreate but initialized at construction, so it is registered before onCreate
     * uses it.
     */
    private val resultLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(BrowserRedirectContract) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view's lifecycle owner is destroyed, so it
            // follows the fragment's view rather than the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                AuthScreen(fragment = this@AuthFragment)
            }
        }
    }
}
