/*
 * Shows a connection key with a switch and a copy button, passing taps to ConnectionKeyViewModel
 * and mirroring its flows into the views. While the view is at least started, four collectors
 * update the switch, the button and the key text, and a copy state from the view model puts its
 * text on the clipboard.
 */
package talnolor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.zvp.ui.R
import de.rendavia.mobility.zvp.ui.databinding.EosMobZvpFragmentConnectionKeyBinding
import kotlinx.coroutines.launch

internal class ConnectionKeyFragment : Fragment(R.layout.eos_mob_zvp__fragment_connection_key) {

    private val binding by viewBinding(EosMobZvpFragmentConnectionKeyBinding::bind)

    private val viewModel: ConnectionKeyViewModel by resolveViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlow(viewModel.error)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The switch only displays state: taps go through switchElement to toggleSwitch, and its
        // checked state is set only by the refreshing collector.
        binding.connectionKeySwitch.isClickable = false

        binding.switchElement.setOnClickListener {
            viewModel.toggleSwitch()
        }

        binding.buttonCopy.setOnClickListener {
            viewModel.handleCopyConnectionKey()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view drops below STARTED and relaunched on
            // every start, so each flow's current value is applied again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.refreshing.collect {
                        binding.connectionKeySwitch.setChecked(it)
                        binding.buttonCopy.setEnabled(it)
                    }
                }
                launch {
                    viewModel.visible.collect {
                        binding.buttonCopy.setLoading(it)
                    }
                }
                launch {
                    viewModel.connectionKey.collect {
                        binding.connectionKey.text = it
                        // Enabled follows whatever checked state the refreshing collector last
                        // set, since the four collectors run independently of each other.
                        binding.connectionKey.isEnabled = binding.connectionKeySwitch.isChecked
                    }
                }
                launch {
                    viewModel.connectionKeyFlowState.collect {
                        it.getIfNotHandled()?.let { copyState ->
                            handleCopy(copyState.text)
                        }
                    }
                }
            }
        }
    }

    private fun handleCopy(text: String) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))

        // Android 13 and later show their own confirmation when the clipboard changes, so the
        // toast appears only on older versions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(context, R.string.eos_mob_zvp__connection_key_copied, Toast.LENGTH_SHORT)
                .show()
        }
    }
}
