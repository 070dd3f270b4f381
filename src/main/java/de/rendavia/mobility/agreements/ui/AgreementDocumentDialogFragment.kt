/*
 * Shows an agreement document in a bottom sheet, driven by AgreementDocumentViewModel. onCreate
 * reads the AgreementInfo argument, starts loading only if the view model is not yet initialized,
 * and routes errors to a toast followed by dismissal. onViewCreated copies the view model's text,
 * loading and dismiss flows into the views while the view is at least STARTED. A PDF result is
 * instead handed to an external viewer through a FileProvider URI. Once that happens, initialized
 * is set, so later creations skip loading and onResume calls resumeAgreement.
 */
package de.rendavia.mobility.agreements.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import talnolor.AgreementDocumentViewModel
import talnolor.AgreementInfo
import talnolor.BundleUtils
import talnolor.EosMobAgreementsDialogAgreementDocumentBinding
import talnolor.ViewModelFactoryProducer
import talnolor.observe
import talnolor.notify
import talnolor.ToastNotifier
import talnolor.viewBinding
import kotlinx.coroutines.launch

internal class AgreementDocumentDialogFragment : BottomSheetDialogFragment() {

    /**
     * viewModels scopes the view model to this fragment, so it and its initialized flag outlive
     * configuration-driven re-creation of the fragment.
     */
    private val viewModel: AgreementDocumentViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(this))
    private var agreementInfo: AgreementInfo? = null

    private val binding by viewBinding(EosMobAgreementsDialogAgreementDocumentBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, agreementInfo stays null and that null is still passed to
        // initializeAgreement.
        agreementInfo = arguments?.let {
            BundleUtils.getParcelable(
                it,
                "agreementInfo",
                AgreementInfo::class.java
            )
        }

        // The guard stops a re-created fragment from starting the load again.
        if (!viewModel.initialized) {
            viewModel.initializeAgreement(agreementInfo = agreementInfo)
        }

        // Each error shows a toast, and the dismiss callback passed to notify then closes the
        // sheet.
        observe(viewModel.errorFlow) {
            notify(it, ToastNotifier()) {
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        return inflater.inflate(
            R.layout.eos_mob_agreements__dialog_agreement_document,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // resumeAgreement runs only after initialization, for example when returning from the PDF
        // viewer.
        if (viewModel.initialized) {
            viewModel.resumeAgreement()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.text = agreementInfo?.title

        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors are cancelled when the view stops and restarted when it starts again.
            // Each flow gets its own child coroutine because collect suspends.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.contentText.collect { text -> binding.content.text = text }
                }
                launch {
                    viewModel.pdfFile.collect {
                        // handleIfNotHandled keeps a re-delivered event from reopening the viewer
                        // after collection restarts.
                        it.handleIfNotHandled { file ->
                            viewModel.initialized = true
                            // The authority is the package name, a dot and PROVIDER_AUTHORITY.
                            // getUriForFile throws unless a FileProvider with that authority is
                            // declared.
                            val uri = FileProvider.getUriForFile(
                                requireContext(),
                                "${requireContext().packageName}.$PROVIDER_AUTHORITY",
                                file
                            )
                            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content
                            // URI without storage access.
                            val intent = Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, "application/pdf")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(Intent.createChooser(intent, file.name))
                        }
                    }
                }
                launch {
                    // The progress bar and the content are always in opposite visibility states.
                    viewModel.isLoading.collect { isLoading ->
                        binding.progressbar.isVisible = isLoading
                        binding.content.isGone = isLoading
                    }
                }

                launch {
                    viewModel.dismissRequests.collect { dismiss() }
                }
            }
        }
    }

    companion object {
        private const val PROVIDER_AUTHORITY = "eos.mobility.agreements.ui"
    }
}
