/*
 * Shows services and error entries in a RecyclerView list. ListAdapter diffs submitted lists with
 * ServiceDiffCallback, getItemViewType tags each item 1 for a service or 2 for an error,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder fills it. Service rows
 * show a headline, a status text and an icon, and are disabled when blocked. Error rows wire their
 * two message-box buttons to the error and retry handlers.
 */
package talnolor

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiListItem

internal class ServiceListAdapter(
    val onServiceListItemClick: ServiceClickHandler,
    val onShowError: ErrorHandler,
    val onRetry: RetryHandler,
) : ListAdapter<ServiceListItem, ServiceListAdapter.BaseViewHolder>(ServiceDiffCallback()) {
    /**
     * A common base lets one adapter hold both row kinds.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class ServiceViewHolder(binding: ServiceItemBinding) :
        BaseViewHolder(binding.root) {

        /**
         * The click listener is attached once, when the holder is created, not on each bind, so
         * recycled rows keep it.
         */
        val listItem: EosUiListItem = binding.itemView.apply {
            setOnClickListener(ServiceItemClickListener(this@ServiceViewHolder, this@ServiceListAdapter))
        }
    }

    inner class ErrorViewHolder(val binding: ErrorItemBinding) : BaseViewHolder(binding.root)

    /**
     * These codes must match the cases in onCreateViewHolder. The when has no else, so every item
     * is either a Service or an ErrorItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ServiceListItem.Service -> 1
            is ServiceListItem.ErrorItem -> 2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is ServiceViewHolder -> {
                val data = getItem(position) as ServiceListItem.Service

                holder.listItem.apply {
                    headlineText = data.headline

                    subtitleText = with(holder.itemView) {
                        val status = data.status
                        // Any status other than the four named ones shows the inactive text.
                        val statusTextRes = when (status) {
                            ServiceStatus.ACTIVE -> R.string.eos_mob_customer__service_state_active
                            ServiceStatus.BLOCKED -> R.string.eos_mob_customer__service_state_blocked
                            ServiceStatus.INACTIVE -> R.string.eos_mob_customer__service_state_inactive
                            ServiceStatus.CONFIRMATION_MISSING -> R.string.eos_mob_customer__service_state_missing_confirmation
                            else -> R.string.eos_mob_customer__service_state_inactive
                        }

                        var text: CharSequence = context.getText(statusTextRes)

                        // Only ACTIVE gets bold success-coloured text, and only if the theme
                        // attribute resolves. Otherwise the text stays plain.
                        if (status == ServiceStatus.ACTIVE) {
                            context.resolveColorStateList(R.attr.eosUiColorSuccess)?.let {
                                text = SpannableString(text).apply {
                                    // Both spans cover the whole text, from 0 to its length.
                                    setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        0,
                                        text.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                    )
                                    setSpan(
                                        ForegroundColorSpan(it.defaultColor),
                                        0,
                                        text.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                    )
                                }
                            }
                        }

                        text
                    }

                    // The !! throws if the list item has no left icon view.
                    leftIconView!!.setIconDrawableRes(data.icon)

                    // Only BLOCKED rows are disabled; every other status stays enabled.
                    isEnabled = data.status != ServiceStatus.BLOCKED
                }
            }
            is ErrorViewHolder -> {
                val data = getItem(position) as ServiceListItem.ErrorItem

                // The left button reports this item's error, and the right one triggers a retry.
                holder.binding.messageBox.setOnClickListenerButtonLeft(ShowErrorClickListener(this, data))
                holder.binding.messageBox.setOnClickListenerButtonRight(RetryClickListener(this))
            }
        }
    }

    /**
     * View type 1 inflates a service row and 2 an error row; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> ServiceViewHolder(
                ServiceItemBinding.inflate(inflater, parent, false),
            )
            2 -> ErrorViewHolder(
                ErrorItemBinding.inflate(inflater, parent),
            )
            else -> throw IllegalArgumentException("unexpected holder type")
        }
    }
}
