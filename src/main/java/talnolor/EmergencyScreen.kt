package talnolor

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.android.R

/** An emergency contact: who is reached under [phoneNumber]. */
class EmergencyContact(val name: String, val phoneNumber: String)

/** What a tapped emergency contact reports to: its [owner] screen. */
class EmergencyCallback(val owner: Any)

/** An emergency contact's row; without [callback] a tap does nothing. */
class EmergencyCallItem(val contact: EmergencyContact, val callback: EmergencyCallback?)

/** The emergency screen's state: the prepared SMS text. */
class EmergencyViewModel : ViewModel() {
    val smsText = MutableLiveData<CharSequence>()
}

/** What hosts the emergency screen: its activity. */
class EmergencyHost(val activity: EmergencyActivity)

/**
 * The emergency contacts (string array haf_emergency_contacts, "name|number"); a tapped one gets
 * the prepared SMS (ClickHandler).
 */
class EmergencyScreen(val host: EmergencyHost?) {
    fun createView(activity: EmergencyActivity): View = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        activity.resources.getStringArray(R.array.haf_emergency_contacts).forEach { entry ->
            val contact = EmergencyContact(entry.substringBefore('|'), entry.substringAfter('|'))
            addView(TextView(activity).apply {
                text = contact.name
                setOnClickListener(ClickHandler(1, EmergencyCallItem(contact, EmergencyCallback(this@EmergencyScreen))))
            })
        }
    }
}

/** The emergency activity (more menu entry "emergency"): its screen and the SMS text it prepares. */
class EmergencyActivity : AppCompatActivity() {
    val viewModel: EmergencyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_more_emergency)
        if (viewModel.smsText.value == null) viewModel.smsText.value = getString(R.string.haf_emergency_sms_text)
        setContentView(EmergencyScreen(EmergencyHost(this)).createView(this))
    }
}
