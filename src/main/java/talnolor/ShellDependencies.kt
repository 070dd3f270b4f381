/*
 * Groups collaborators for the shell into one holder built in its constructor; the two
 * AtomicReference fields hold a layout-controller factory and a product-list intent that can be
 * set or swapped after construction.
 */
package talnolor

import android.content.Intent
import java.util.concurrent.atomic.AtomicReference

internal class ShellDependencies(
    val logoutUseCase: LogoutUseCase,
    val createCartIntentUseCase: ContextHolder2,
    ticketIntentProvider: TicketIntentBuilder,
    val authUseCasesComponent: AuthUseCasesComponent,
    val customerDataComponent: CustomerDataComponent,
    val navLayoutControllerFactory: AtomicReference<NavLayoutControllerFactory?>,
    val loginIntent: LoginIntentProvider,
    val dashboardIntent: DashboardIntent,
    val xixoIntent: XixoIntent,
    val productListIntentRef: AtomicReference<Intent?>,
)
