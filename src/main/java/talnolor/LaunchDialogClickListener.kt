/*
 * On click, opens a date picker for a TrainSearchFragment, and DateDialogListener reports the
 * picked date back to that same fragment.
 */
package talnolor

import android.view.View

class LaunchDialogClickListener(
    private val fragment: TrainSearchFragment,
    private val dialogData: DateValue?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // dialogData must be non-null by the time of the click, or this throws.
        val data = dialogData!!
        DatePickerLauncher(
            fragment.requireContext(),
            data,
            DateDialogListener(fragment)
        ).show()
    }
}
