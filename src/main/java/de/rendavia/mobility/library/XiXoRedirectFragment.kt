/*
 * Redirects the user to one of four destinations chosen by GetXiXoRedirectTargetUseCase, then
 * removes itself from the back stack. Dependencies are registered in onAttach. onCreate first
 * starts observing the error flow and then launches the lookup coroutine. Exceptions in that
 * coroutine reach ErrorHandler, which reports them to the same error flow object that
 * observeErrorFlow watches, and the observer's block navigates up. For a required login, this
 * fragment's own ID is handed to the login flow as its done destination, so the redirect is
 * resolved again after login.
 */
package de.rendavia.mobility.library

import android.content.Context
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import de.rendavia.mobility.zvp.ui.ConditionalLoginNavUseCase
import talnolor.DependencyResolver
import talnolor.ErrorFlowMode
import talnolor.GetXiXoRedirectTargetUseCase
import talnolor.XiXoRedirectTarget
import talnolor.createErrorFlow
import talnolor.observeErrorFlow
import talnolor.reportError
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

internal class XiXoRedirectFragment : Fragment(R.layout.eos_mobility__fragment_xixo_redirect) {

    private val coroutineScope = createErrorFlow(ErrorFlowMode.DEFAULT)
    private val errorHandler = ErrorHandler()

    /**
     * Registered under the CoroutineExceptionHandler key, so passing it to launch makes it the
     * handler for uncaught exceptions in that coroutine instead of letting them crash the app.
     */
    private inner class ErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            reportError(exception, coroutineScope, null)
        }
    }

    @Inject
    lateinit var getXiXoRedirectTargetUseCase: GetXiXoRedirectTargetUseCase

    @Inject
    lateinit var conditionalLoginNavUseCase: ConditionalLoginNavUseCase

    @Inject
    @de.rendavia.mobility.library.internal.di.XiXoRedirectMobilityServiceManagement
    @IdRes
    @JvmField
    var serviceManagementDestination = 0

    @Inject
    @de.rendavia.mobility.library.internal.di.XiXoRedirectNoService
    @IdRes
    @JvmField
    var noServiceDestination = 0

    @Inject
    @de.rendavia.mobility.library.internal.di.XiXoRedirectFallback
    @IdRes
    @JvmField
    var fallbackDestination = 0

    override fun onAttach(context: Context) {
        // Runs before super.onAttach, so the @Inject fields are set before onCreate reads them.
        DependencyResolver.resolve(context, LibraryComponent::class.java).register(this)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the coroutine launches, so an error reported from the lookup has an
        // observer ready to navigate up.
        observeErrorFlow(coroutineScope) {
            findNavController().navigateUp()
        }

        lifecycleScope.launch(errorHandler) {
            var navArgs: Bundle? = null
            val xixoRedirectTarget = getXiXoRedirectTargetUseCase()

            // Each branch yields the destination ID; only LoginRequired and ServiceManagement set
            // navArgs, so the other two navigate with null arguments.
            val destinationId = when (xixoRedirectTarget) {
                XiXoRedirectTarget.LoginRequired -> {
                    // we want to come back here later
                    val doneDestination =
                        R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment

                    // The login flow supplies both its own destination ID and the arguments that
                    // carry the done destination.
                    val loginTarget = conditionalLoginNavUseCase.create(doneDestination = doneDestination)

                    navArgs = loginTarget.args
                    loginTarget.destinationId
                }

                is XiXoRedirectTarget.ServiceManagement -> {
                    // The target screen must read these exact keys to get the service ID and
                    // title.
                    navArgs = Bundle().apply {
                        putString("SERVICE_IDENTIFIER", xixoRedirectTarget.service.id)
                        putCharSequence("SERVICE_MANAGEMENT_TITLE", xixoRedirectTarget.service.title)
                    }
                    serviceManagementDestination
                }

                XiXoRedirectTarget.NoService -> {
                    noServiceDestination
                }
                XiXoRedirectTarget.Fallback -> {
                    fallbackDestination
                }
            }

            // Waits until the fragment is at least RESUMED before navigating, so navigation never
            // runs while the fragment is stopped.
            withResumed {
                findNavController().navigate(
                    resId = destinationId,
                    args = navArgs,
                    navOptions = navOptions {
                        // Popping this fragment inclusively means Back from the target screen
                        // skips the redirect instead of triggering it again.
                        popUpTo(
                            id = R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment,
                            popUpToBuilder = {
                                inclusive = true
                            },
                        )
                    },
                )
            }
        }
    }
}
