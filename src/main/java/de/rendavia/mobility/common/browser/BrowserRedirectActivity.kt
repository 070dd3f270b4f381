package de.rendavia.mobility.common.browser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import talnolor.IntentExtras

/**
 * Activity that handles redirection from the provided [android.content.Intent] to the browser.
 *
 *
 * It starts the intent passed as "startIntent" extra once. When it is resumed afterwards, it
 * finishes with the intent it received last as result, which is OK only if that intent has data.
 */
class BrowserRedirectActivity : Activity() {
    private var didStartIntent: Boolean = false
    private var redirectIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is restored so a recreated activity does not launch the browser a second time.
        didStartIntent = savedInstanceState != null && savedInstanceState.getBoolean("didStartIntent", false)
        redirectIntent = getIntent()?.let { IntentExtras.getExtra(it, "startIntent", Intent::class.java) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onResume reads the result from getIntent(), so the intent delivered here must replace
        // the launch intent.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        val redirectIntent = this.redirectIntent
        if (!didStartIntent && redirectIntent != null) {
            startActivity(redirectIntent)
            didStartIntent = true
        } else if (didStartIntent) {
            // With no new intent delivered, getIntent() is still the launch intent. The contract
            // sets no data on it, so the result is CANCELED.
            setResult(
                if (getIntent()?.data != null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                getIntent()
            )
            finish()
        } else {
            // Reached only when the "startIntent" extra is missing.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("didStartIntent", didStartIntent)
    }
}
