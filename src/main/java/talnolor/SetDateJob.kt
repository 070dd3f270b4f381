/*
 * Suspending job that runs loadAddressData for the selected date through the view model runner's
 * cancelPreviousThenRun.
 */
package talnolor

import android.content.Context

class SetDateJob(
    private val viewModel: EventViewModel,
    private val context: Context,
    private val selectedDate: DateValue,
) {
    suspend operator fun invoke() {
        viewModel.runner.cancelPreviousThenRun {
            viewModel.loadAddressData(context, selectedDate)
        }
    }
}
