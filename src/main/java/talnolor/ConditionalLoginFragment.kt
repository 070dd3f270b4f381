/*
 * Hosts a login screen that drives browser-based authentication through LoginViewModel and moves
 * on when login succeeds. While the fragment is resumed, each browser request that carries a URI
 * opens the browser contract. While the view is started, success events either navigate to a
 * destination the caller supplied or finish with a result. Loading state toggles the login button.
 */
package talnolor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import javax.inject.Inject
import kotlinx.coroutines.launch
import de.rendavia.mobility.common.browser.BrowserRedirectContract
import de.rendavia.mobility.zvp.ui.R
import de.rendavia.mobility.zvp.ui.databinding.EosMobZvpFragmentConditionalLoginBinding

class ConditionalLoginFragment : Fragment(
    R.layout.eos_mob_zvp__fragment_conditional_login
) {

    @Inject
    lateinit var viewModelFactory: ZvpViewModelFactory.Factory

    val viewModel: LoginViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(this))

    private val binding by ViewLifecycleBinding({ viewLifecycleOwner }) {
        EosMobZvpFragmentConditionalLoginBinding.bind(requireView())
    }

    private val browserLauncher = registerForActivityResult(
        BrowserRedirectContract,
        BrowserResultHandler(this)
    )

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected field is set before any later
        // lifecycle step reads it.
        ComponentProvider.get(context, ZvpUiComponent::class.java).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlow(viewModel.authResult.exception, onErrorHandled = LoginErrorHandler(this, 0))
        lifecycleScope.launch {
            // Collection runs only while the fragment is resumed and is cancelled on pause, so no
            // browser launch starts from a paused fragment.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.authResult.browserRequests().flow.collect { result ->
                    if (result.isUriAvailable()) {
                        val uri = result.uri
                        // The uri is cleared and the result reset before launching, so a
                        // re-emitted or re-collected value cannot open the browser a second time.
                        result.uri = null
                        viewModel.authResult.reset()
                        browserLauncher.launch(uri as Uri)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.events.collect(PresentableDiff {
                        val currentDestination = findNavController().currentDestination
                        // The event is acted on only when this screen is the current destination,
                        // so a late event cannot navigate twice or from another screen.
                        if (currentDestination?.id == R.id.eos_mob_zvp__nav_conditional_login) {
                            // A missing arguments bundle and a missing key both yield 0, and 0
                            // chooses finishWithResult instead of navigating.
                            val doneDestination = arguments?.getInt("doneDestination", 0)
                                ?: 0
                            if (doneDestination != 0) {
                                findNavController().navigate(doneDestination, null, navOptions(DoneNavOptionsBuilder(0)))
                            } else {
                                finishWithResult()
                            }
                        }
                    })
                }
                launch {
                    viewModel.loading.collect { isLoading ->
                        binding.btnLogin.setLoading(isLoading)
                    }
                }
            }
        }
        binding.btnLogin.setOnClickListener(LoginButtonListener(this))
        binding.btnRegister.setOnClickListener(RegisterButtonListener(this))
    }

    private fun finishWithResult() = finishWithResult(this, 0)

    companion object
}
