/*
 * Renders the authentication screen from the view model's auth state, which is collected only
 * while the lifecycle is active. Signed-out users get login and register actions, and the loading
 * state shows a spinner only after a delay. Each change of the logged-in flag is reported back to
 * the fragment.
 */
package talnolor

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay

@Composable
fun LoginScreenContent(viewModel: AuthFragment) {
    val viewModelViewModel = viewModel.viewModel
    val loginStateHolder = viewModelViewModel.authState.collectAsStateWithLifecycle()
    // Re-runs whenever the logged-in flag of the current state changes.
    LaunchedEffect(loginStateHolder.value.loggedIn) {
        viewModel.onAuthStateChanged(loginStateHolder.value)
    }
    val loginState = loginStateHolder.value
    when(loginState) {
        is AuthState.SignedOut -> {
            AuthContainer(
                onLogin = viewModel.viewModel::startLogin,
                onRegister = viewModel.viewModel::startRegistration
            )
        }

        is AuthState.Loading -> {
            var isSpinnerVisible by remember { mutableStateOf(false) }
            // The constant key starts the delay once, when Loading is first shown. Leaving Loading
            // drops the remembered flag, so a later Loading waits 1500 ms again.
            LaunchedEffect(true){
                delay(1500)
                isSpinnerVisible = true
            }
            if (isSpinnerVisible)
            LoadingIndicator(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxSize()
            )
        }
    }
}
