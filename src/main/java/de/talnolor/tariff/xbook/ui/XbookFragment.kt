package de.talnolor.tariff.xbook.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talnolor.TalnolorFragment
import talnolor.ToastOnChangeObserver
import java.net.HttpURLConnection
import java.net.URL

/**
 * The in-app booking (Xbook) of a fare, opened from the tariff list: its name (argument "title")
 * and a button that books it at its booking link (argument "url"). The booking number is shown;
 * a failed booking shows the "operation failed" toast (ToastOnChangeObserver).
 */
class XbookFragment : TalnolorFragment() {

    private val viewModel: XbookViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val bookingNumber = TextView(context)
        val book = Button(context).apply {
            setText(R.string.haf_xbook_book)
            setOnClickListener { viewModel.book(requireArguments().getString("url")!!) }
        }
        viewModel.bookingNumber.observe(viewLifecycleOwner) { bookingNumber.text = getString(R.string.haf_xbook_booking_number, it) }
        viewModel.operationFailed.observe(viewLifecycleOwner, ToastOnChangeObserver(this))
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(book)
            addView(bookingNumber)
        }
    }
}

/** A booking at a fare's booking link: POSTed there, its answer is the booking number. */
class XbookViewModel : ViewModel() {
    val bookingNumber = MutableLiveData<String>()

    /** Notified each time a booking fails (refused, or the link can't be reached). */
    val operationFailed = MutableLiveData<Unit>()

    fun book(url: String) {
        viewModelScope.launch {
            val number = withContext(Dispatchers.IO) {
                runCatching {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    try {
                        if (connection.responseCode !in 200..299) null
                        else connection.inputStream.use { it.readBytes().decodeToString() }
                    } finally {
                        connection.disconnect()
                    }
                }.getOrNull()
            }
            if (number == null) operationFailed.value = Unit else bookingNumber.value = number
        }
    }
}
