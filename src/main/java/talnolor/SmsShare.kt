package talnolor

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlin.jvm.internal.Ref

/** Result of SHARE_SMS: the number the server sent the message to. */
@Serializable
class HciShareSmsResult(val recvNum: String)

/** The texts and requests of sharing a connection by SMS. */
object SmsShareHelper {

    /** The text of [connection]: its journeys with their stops and times. */
    fun forSMS(connection: Connection): String = connection.secL.joinToString("\n") { section ->
        "${section.jny}: ${section.dep} ${time(section.depTime)} → ${section.arr} ${time(section.arrTime)}"
    }

    /** The HCI request that has the server send [message] to [number]. */
    fun forSMS(number: String, message: String) = ShareSmsRequest().apply {
        recvNum = number
        msg = message
    }

    private fun time(hhmmss: String) = hhmmss.takeLast(6).let { it.substring(0, 2) + ":" + it.substring(2, 4) }
}

/**
 * The dialog that shares [connection] by SMS: the receiver's number, and whether the server sends
 * it (HCI SHARE_SMS) or the device's SMS app.
 */
class SmsShareDialogHost(private val host: FragmentActivity, private val connection: Connection) {
    private val context: android.content.Context = host
    private val number = EditText(context).apply { setHint(R.string.haf_share_sms_number) }
    private val viaServer = CheckBox(context).apply { setText(R.string.haf_share_sms_via_server) }
    private val dialog: AlertDialog

    init {
        val serverSms = Ref.BooleanRef()
        viaServer.setOnCheckedChangeListener { _, checked -> serverSms.element = checked }
        val send = Button(context).apply {
            setText(R.string.haf_share_sms_send)
            setOnClickListener(SmsShareClickListener(this@SmsShareDialogHost, serverSms))
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf<View>(number, viaServer, send).forEach(::addView)
        }
        dialog = AlertDialog.Builder(context).setTitle(R.string.haf_share_sms).setView(content).create()
    }

    fun show() = dialog.show()

    /**
     * Sends the text of the connection ([text]) to the number: with [serverSms] through the server
     * ([request]), else through the device's SMS app.
     */
    fun share(serverSms: Boolean, text: (Connection) -> String, request: (String, String) -> ShareSmsRequest) {
        val message = text(connection)
        val receiver = number.text.toString().trim()
        dialog.dismiss()
        if (!serverSms) {
            host.startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", receiver, null)).putExtra("sms_body", message))
            return
        }
        host.lifecycleScope.launch {
            runCatching { HciRequester(HciConfigurationProvider.getConfiguration(context)).request(request(receiver, message), HciMethod.SHARE_SMS) }
                .onSuccess { UiUtils.showToast(context, context.getString(R.string.haf_share_sms_sent, (it.res as HciShareSmsResult).recvNum)) }
                .onFailure { UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, it)) }
        }
    }
}
