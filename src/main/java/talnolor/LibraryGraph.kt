package talnolor

import android.content.Intent
import java.util.concurrent.atomic.AtomicReference

/** The parts of the library component that the app's ticketing connector uses. */
interface LibraryGraph {
    val ticketDependencies: AtomicReference<TicketDependencies?>
    val cartLauncher: ContextHolder2
    val dashboardIntent: InstanceProvider<Intent>
}
