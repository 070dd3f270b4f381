package talnolor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// What the account overview (AccountFragment) and the profile hub (ProfileFragment) get from the
// library component, and the small parts of their screens.

/** The component that gives the account overview its view models. */
interface CustomerActivityComponent {
    fun accountViewModelFactory(): ZvpViewModelFactory.Factory
}

object CustomerActivityComponents {
    fun <T> getCustomerActivityComponent(context: Context, type: Class<T>): T = ComponentProvider.get(context, type)
}

typealias CustomerComponentProvider = ComponentProvider

/** The profile's view models come from the same entry as the other customer screens'. */
typealias CustomerUiEntryPoint = CustomerEntryPoint

/** A screen navigates on its events only while it is started, not from under another screen. */
class NavigationGate(private val fragment: Fragment) {
    val isAllowed: Boolean get() = fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}

/** Custom Tabs with extras of the intent (toolbar colour, ...). */
object CustomTabs {
    class Builder {
        private val extras = Bundle()

        fun setExtras(extras: Bundle) = apply { this.extras.putAll(extras) }

        fun build(): CustomTabsIntent = CustomTabsIntent.Builder().build().also { it.intent.putExtras(extras) }
    }
}

/** The host's destinations that the account overview opens; null where the host has none. */
data class CustomerUiExternalNavIds(val orders: Int?, val connectionKey: Int?, val paymentMethodsList: Int?, val login: Int)

data class AccountInfo(val accountNumber: String)

/** The customer's number, failing without a login. */
fun interface GetAccountInfoUseCase {
    operator fun invoke(): Flow<Result<AccountInfo>>
}

/** The customer's transport association; null hides its card. */
fun interface GetKvpInfoUseCase {
    operator fun invoke(): Flow<KvpInfo?>
}

/** The entries of the account overview. The Unsupported kinds are the backend's entries that this library has no screen for. */
enum class AccountItemType { Orders, ConnectionKey, PaymentMethods, Services, Imprint, Unsupported1, Unsupported2, Unsupported3, Unsupported4, Unsupported5, Unsupported6, Unsupported7 }

fun interface GetAccountItemsUseCase {
    operator fun invoke(): Flow<List<AccountItemType>>
}

fun interface GetCustomerEmailUseCase {
    operator fun invoke(): Flow<Result<String>>
}

/** The entries of the profile hub. */
sealed class ProfileItemType {
    data object PersonalInfo : ProfileItemType()
    data object Address : ProfileItemType()
    data object DeleteProfile : ProfileItemType()
    data object ChangeEmail : ProfileItemType()
    data object ChangePassword : ProfileItemType()
    data object Preferences : ProfileItemType()
}

fun interface GetProfileItemsUseCase {
    operator fun invoke(): Flow<List<ProfileItemType>>
}

/** The address kinds the address edit opens by name. */
typealias AddressInfoEditType = AddressType

/** The address the profile's address entry opens; [None] where the customer has none yet. */
data class AddressSelection(val type: AddressInfoEditType, val id: String) {
    companion object {
        val None = AddressSelection(AddressType.BILLING, "")
    }
}

/** "Street 4a, 10115 City". */
fun AddressDto.toFullAddress(): String =
    "$street $houseNumber${houseNumberAffix.orEmpty()}, $zipCode $city"

/** Ends the session: the identity provider's logout page in the browser, then the stored login. */
interface LogoutPresenter {
    val uriFlow: Flow<Event<Uri>>

    val state: StateFlow<State>

    /** A refused or failed logout. */
    val errors: StateFlow<AuthResult<out Throwable>>

    fun onLogout()

    suspend fun logout()

    enum class State { Idle, Starting, Started, Complete }
}

/** Asked before a logout; refuses it by throwing (IllegalStateWithReason). */
fun interface LogoutHook {
    suspend fun beforeLogout()
}

fun interface LogoutHooksProvider {
    fun getLogoutHooks(): List<LogoutHook>
}

fun interface LogoutPresenterFactory {
    fun create(stateHandle: SavedStateHandle, coroutineScope: CoroutineScope): LogoutPresenter
}

/** Whether the device is online now. */
class CheckInternetConnectionObserver(private val fragment: Fragment) {
    @Suppress("DEPRECATION")
    fun isActive(): Boolean =
        fragment.requireContext().getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}

/** The navigation of the screen's nav host. */
fun Fragment.navigator(): NavController = findNavController()

fun Fragment.finishWithResult(kind: Int) = finishWithResult(this, kind)

fun Context.printLog(message: String) {
    Log.d("talnolor", message)
}

/** Text given as it is shown. */
data class PlainText(val text: CharSequence) : FormattedText {
    override fun format(context: Context, vararg addFormatArgs: Any): CharSequence = text

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text.toString())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PlainText> {
        override fun createFromParcel(parcel: Parcel): PlainText = PlainText(parcel.readString().orEmpty())

        override fun newArray(size: Int): Array<PlainText?> = arrayOfNulls(size)
    }
}

typealias DisplayText = FormattedText

typealias AppLogger = Logger

typealias AccountItemClickHandler = (AccountViewModel.AccountListItem) -> Unit

object ItemDiffCallback : DiffUtil.ItemCallback<AccountViewModel.AccountListItem>() {
    override fun areItemsTheSame(oldItem: AccountViewModel.AccountListItem, newItem: AccountViewModel.AccountListItem) = oldItem.type == newItem.type

    override fun areContentsTheSame(oldItem: AccountViewModel.AccountListItem, newItem: AccountViewModel.AccountListItem) = oldItem == newItem
}

/** The profile hub's entries, rows like the account overview's. */
class ProfileListAdapter(private val onProfileItemClick: (ProfileViewModel.ProfileListItem) -> Unit) :
    ListAdapter<ProfileViewModel.ProfileListItem, ProfileListAdapter.Holder>(Diff) {
    class Holder(val binding: AccountListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(AccountListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.binding.accountItem.run {
            leftIconView?.setIconDrawableRes(item.iconRes)
            setHeadlineText(context.getText(item.headline))
            setSubtitleText(item.subtitle?.describe(context))
            setOnClickListener { onProfileItemClick(item) }
        }
    }

    private object Diff : DiffUtil.ItemCallback<ProfileViewModel.ProfileListItem>() {
        override fun areItemsTheSame(oldItem: ProfileViewModel.ProfileListItem, newItem: ProfileViewModel.ProfileListItem) = oldItem.type == newItem.type

        override fun areContentsTheSame(oldItem: ProfileViewModel.ProfileListItem, newItem: ProfileViewModel.ProfileListItem) = oldItem == newItem
    }
}

/** Ends the stored login. */
fun interface LogoutUseCase {
    suspend operator fun invoke()
}
