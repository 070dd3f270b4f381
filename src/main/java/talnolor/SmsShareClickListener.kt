/*
 * Forwards a click to the host's share call, reading the shared SMS flag's value at the moment of
 * the click.
 */
package talnolor

import android.view.View

import kotlin.jvm.internal.Ref

class SmsShareClickListener(val host: SmsShareDialogHost, val smsEnabled: Ref.BooleanRef) : View.OnClickListener {

    override fun onClick(v: View) {
        host.share(smsEnabled.element, SmsShareHelper::forSMS, SmsShareHelper::forSMS)
    }
}
