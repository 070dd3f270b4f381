package talnolor

import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicReference

/** The parts of the library component that the app's ticketing connector uses. */
interface LibraryGraph {
    val ticketDependencies: AtomicReference<TicketDependencies?>
    val cartLauncher: CartLauncher
    val dashboardIntent: InstanceProvider<Intent>
}

/** Where the library's cart is opened from: the application's context. */
class CartLauncher(val context: Context)
