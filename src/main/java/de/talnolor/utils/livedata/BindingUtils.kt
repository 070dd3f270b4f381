/*
 * Binds views to LiveData: an observer tied to owner puts each value in the view, and listeners
 * report user changes to onChange, skipping values equal to the data.
 */
package de.talnolor.utils.livedata

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Two-way bindings of views to LiveData: the view shows the value; a user change goes to the callback. */
object BindingUtils {

    @JvmStatic
    fun bindEditText(view: EditText, owner: LifecycleOwner, data: LiveData<String>, onChange: (String) -> Unit) {
        // Setting equal text is skipped so the watcher below is not fired again and the cursor
        // stays.
        data.observe(owner) { if (it != view.text.toString()) view.setText(it) }
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Text the observer just set equals data.value and is not reported; while data has
                // no value, any text is.
                if (s.toString() != data.value) onChange(s.toString())
            }
        })
    }

    @JvmStatic
    fun bindText(view: TextView, owner: LifecycleOwner, data: LiveData<String>) {
        data.observe(owner) { view.text = it }
    }

    @JvmStatic
    fun bindCompoundButton(view: CompoundButton, owner: LifecycleOwner, data: LiveData<Boolean>, onChange: (Boolean) -> Unit) {
        data.observe(owner) { if (it != view.isChecked) view.isChecked = it }
        // A check state set by the observer equals data.value, so it is not reported back.
        view.setOnCheckedChangeListener { _, checked -> if (checked != data.value) onChange(checked) }
    }

    @JvmStatic
    fun bindEnabled(view: View, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { view.isEnabled = it }
    }
}
