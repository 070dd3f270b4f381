/*
 * Holds a keyed composable block whose content draws one text label, read from a string resource,
 * for an outlined button.
 */
package talnolor

@JvmField
val outlinedButtonContent: ComposableBlock =
    ComposableBlock(
        -249690953,
        { rowScope: ButtonContentScope, composer: UiComposer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                TextElements.text(ComposeResources.string(composer, de.talnolor.android.R.string.haf_settings_qr_code_scanner_camera_button), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        },
        false,
    )
