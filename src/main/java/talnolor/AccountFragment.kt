/*
 * Shows the account screen: a user card, an optional logo panel and a list of account entries, all
 * filled from flows on the view model. The fragment only renders state and forwards clicks; the
 * user card click goes to the view model, which answers through a one-shot event flow that the
 * fragment turns into navigation. List items navigate directly, or open a string resource URL in a
 * Custom Tab. The four collectors run in parallel and only while the view is started.
 */
package talnolor

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.AvatarData
import kotlinx.coroutines.launch

class AccountFragment : Fragment(R.layout.eos_mob_customer__fragment_account) {

    /**
     * Built on first access from requireView(), so it may only be read after the view exists, as
     * in onViewCreated and the click handlers.
     */
    private val binding by viewBinding {
        EosMobCustomerFragmentAccountBinding.bind(requireView())
    }

    /**
     * The factory comes from the activity-level component, so this fragment depends on the hosting
     * activity providing CustomerActivityComponent.
     */
    private val viewModel by viewModels<AccountViewModel> {
        CustomerActivityComponents.getCustomerActivityComponent(
            requireContext(),
            CustomerActivityComponent::class.java,
        ).accountViewModelFactory().create(this, null)
    }

    /**
     * Checked before event-driven navigation; list item clicks in onAccountItemClick navigate
     * without consulting it.
     */
    private val navigator = NavigationGate(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = AccountListAdapter(
            onAccountItemClick = ::onAccountItemClick,
        )

        binding.accountRecyclerView.adapter = adapter
        // With no item animator, list updates from submitList are applied without change
        // animations.
        binding.accountRecyclerView.itemAnimator = null

        binding.userCard.setOnClickListener {
            viewModel.onUserCardClick()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view stops and restarted on start, so each flow is
            // collected again after returning to the screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.accountContent.collect {
                        when (it) {
                            is AccountViewModel.AccountState.LoggedIn -> {
                                binding.userCard.avatarData = AvatarData.Initials(it.initials)
                                binding.userCard.headlineText = it.fullName
                                binding.userCard.subtitleText = it.accountIdentifier
                            }

                            AccountViewModel.AccountState.LoggedOut -> {
                                binding.userCard.avatarData = AvatarData.IconRes(
                                    R.drawable.eos_ui_ic_person_fill
                                )
                                binding.userCard.headlineText = getText(
                                    R.string.eos_mob_customer__account_user_card_headline_logged_out
                                )
                                binding.userCard.subtitleText = getText(
                                    R.string.eos_mob_customer__account_user_card_subtitle_logged_out
                                )
                            }
                        }
                    }
                }

                launch {
                    viewModel.kvpInfo.collect { kvpInfo ->
                        val kvpBinding = binding.kvpInfo
                        // A null value hides the whole panel; the logo is only set when a value is
                        // present.
                        kvpBinding.root.visibility = if (kvpInfo == null) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        kvpInfo?.let {
                            kvpBinding.kvpLogo.setImageResource(kvpInfo.iconRes)
                        }
                    }
                }

                launch {
                    viewModel.eventFlow.collect { event ->
                        // One-shot event: take the destination and clear it so it is handled only once
                        if (event.hasValue()) {
                            val destinationId = event.value
                            event.value = null
                            // The event was already cleared above, so a destination arriving while
                            // navigation is not allowed is dropped rather than retried.
                            if (navigator.isAllowed) {
                                // The destination is cast to Int, so the event value must hold a
                                // destination id.
                                FragmentNavigation.of(this@AccountFragment)
                                    .navigate(destinationId as Int, null, null)
                            }
                        }
                    }
                }

                launch {
                    viewModel.accountItems.collect {
                        // The adapter diffs each new list against the previous one.
                        adapter.submitList(it)
                    }
                }
            }
        }
    }

    /**
     * Reaches the URL branch only when the first let yields null, as it does when destinationId is
     * null; with neither field set, the click does nothing.
     */
    private fun onAccountItemClick(accountListItem: AccountViewModel.AccountListItem) {
        accountListItem.destinationId?.let {
            FragmentNavigation.of(this@AccountFragment).navigate(it, null, null)
        } ?: accountListItem.url?.let {
            CustomTabs.Builder()
                .setExtras(
                    Bundle().apply {
                        // ORing with 0xFF000000 forces full opacity, e.g. a resolved 0x00336699
                        // becomes 0xFF336699.
                        putInt(
                            CustomTabsIntent.EXTRA_TOOLBAR_COLOR,
                            ThemeColors.resolveColor(
                                context = binding.accountRecyclerView,
                                attr = R.attr.eosUiColorPrimary,
                            ) or 0xFF000000.toInt(),
                        )
                    }
                )
                .build()
                .launchUrl(requireContext(), Uri.parse(getString(it)))
        }
    }
}
