/*
 * Declares the contract between the app and a ticketing library: two listener interfaces and an
 * abstract connector whose members all lack bodies, so every behaviour comes from a subclass.
 * Customer storage, customer data and access tokens answer through callbacks, while ticket checks
 * are suspend functions. Screens are opened from an Activity, and most of them take an embedded
 * flag and a nullable tracking tag. Login and external-product listeners each have add and remove
 * methods; purchase listeners can only be added.
 */
package de.talnolor.ticketing

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import de.talnolor.data.TariffProductData
import talnolor.AccessTokenRequestCallback
import talnolor.CustomerDataRequestCallback
import talnolor.ExternalProductListener
import talnolor.StorageDeleteCallback
import talnolor.StorageFetchCallback
import talnolor.StorageResultCallback
import talnolor.TrackingListener

/** The user's login and logout, told to the app. */
interface EosLoginEventListener {
    fun onUserLoggedIn()

    fun onUserLoggedOut()
}

/** Purchases, told to the app. */
interface EosPurchaseEventListener

/**
 * The app's bridge to a ticketing library: it opens the library's shop, login, tickets and
 * dashboard for the app and answers what the app asks about the user and the tickets. Results of
 * the screens it opens come back under [requestCode].
 */
abstract class TicketEosConnector {
    abstract val requestCode: Int

    /** The result code a screen of the library returns when the user leaves it with back. */
    abstract val backPressResultCode: Int

    /**
     * Paired with removeExternalProductReceiver, which takes a listener back off.
     */
    abstract fun addExternalProductReceiver(listener: ExternalProductListener)

    abstract fun addLoginEventListener(listener: EosLoginEventListener)

    /**
     * Unlike the login and external-product listeners, purchase listeners have no matching remove
     * method here.
     */
    abstract fun addPurchaseEventListener(listener: EosPurchaseEventListener)

    /**
     * The customer storage is addressed by a name and a key; its get, save and delete calls report
     * through their callbacks, not through return values.
     */
    abstract fun deleteFromCustomerStorage(context: Context, name: String, key: String, callback: StorageDeleteCallback)

    abstract fun getCurrentUser(context: Context): String?

    abstract fun getCustomerData(context: Context, callback: CustomerDataRequestCallback)

    abstract fun getFromCustomerStorage(context: Context, name: String, key: String, callback: StorageFetchCallback)

    /**
     * Returns a non-null backend key, while the screen methods take their backendKey as nullable.
     */
    abstract fun getSelectedBackend(context: Context): String

    /**
     * A suspend function, so it can only be called from a coroutine or another suspend function.
     */
    abstract suspend fun getValidTicketsList(context: Context): List<String>

    abstract fun hasFeatureBackendSelectableByUser(): Boolean

    abstract fun initTracking(context: Context, trackingListener: TrackingListener, backendKey: String?)

    /**
     * Takes the backend key, the trip's start and end (from and to) and the drawer tag to mark
     * first; the three flags switch optional ticketing features on.
     */
    abstract fun initialize(
        context: Context,
        key: String?,
        from: String?,
        to: String?,
        isTicketBackendCallbackNeeded: Boolean,
        isTicketDependencyNeeded: Boolean,
        passIssuePunktualNeeded: Boolean,
        initialMenuTag: String,
    )

    abstract fun isBackendSelectionRequired(context: Context): Boolean

    abstract suspend fun isTicketAvailable(context: Context, tariffProductData: TariffProductData): Boolean

    abstract fun isUserLoggedIn(context: Context): Boolean

    abstract fun removeExternalProductReceiver(listener: ExternalProductListener)

    abstract fun removeLoginEventListener(listener: EosLoginEventListener)

    abstract fun requestAccessToken(context: Context, clientId: String, callback: AccessTokenRequestCallback)

    abstract fun saveIntoCustomerStorage(context: Context, name: String, key: String, value: String, callback: StorageResultCallback)

    /**
     * Returns whether a dialog was shown; a non-null listener hears its dismissal.
     */
    abstract fun showBackendSelectionDialog(context: Context, cancelable: Boolean, listener: DialogInterface.OnDismissListener?): Boolean

    abstract fun showLoginScreen(activity: Activity, embedded: Boolean, trackingTag: String?)

    abstract fun showPersonalDataScreen(activity: Activity, embedded: Boolean, trackingTag: String?)

    abstract fun showProduct(activity: Activity, tariffProductData: TariffProductData, embedded: Boolean, trackingTag: String?)

    abstract fun showProductListScreenByCategoryId(activity: Activity, embedded: Boolean, categoryType: String, categoryIdentifier: String, trackingTag: String?)

    abstract fun showPurchasedTicket(context: Context, ticketID: String, backendKey: String?)

    abstract fun showSettingsScreen(activity: Activity, embedded: Boolean, trackingTag: String?)

    /**
     * notValidTickets selects the list of tickets that are no longer valid.
     */
    abstract fun showTicketListScreen(activity: Activity, notValidTickets: Boolean, backendKey: String?)

    abstract fun showTicketsScreen(activity: Activity, ticketType: Int, backendKey: String?)

    abstract fun showXiXoDashboard(context: Context, trackingTag: String?)
}
