/*
 * Composes the login screen: a screen container whose content is a banner canvas that gets the
 * user identifier and the login, registration and forgotten-password callbacks.
 */
package talnolor

import androidx.compose.runtime.Composable

@Composable
fun LoginScreen(
    userIdentifier: UserIdentifier,
    onLogin: (userIdentifier: UserIdentifier, password: String) -> Unit,
    onRegistration: () -> Unit,
    onPasswordForgotten: () -> Unit
) {
    ScreenContainer(
        modifier = androidx.compose.foundation.layout.g.c,

    ) {
        LoginBannerCanvas(
            onLogin, userIdentifier, onPasswordForgotten,
            onRegistration
        )
    }
}
