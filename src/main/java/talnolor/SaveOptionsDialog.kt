package talnolor

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R

/**
 * The options of saving a connection, each shown if asked for: as favourite, and for offline use
 * (ticked at first); OK hands the ticked ones to [callback] (favourite, offline).
 */
class SaveOptionsDialog(
    activity: Activity?,
    context: Context?,
    title: Int,
    showFavoritesOption: Boolean,
    showOfflineOption: Boolean,
    callback: (Boolean, Boolean) -> Unit,
) {
    @JvmField
    val dialog: AlertDialog

    init {
        val options = listOfNotNull(R.string.haf_save_option_favorite.takeIf { showFavoritesOption }, R.string.haf_save_option_offline.takeIf { showOfflineOption })
        val checked = BooleanArray(options.size) { options[it] == R.string.haf_save_option_offline }
        fun ticked(option: Int) = options.indexOf(option).let { it >= 0 && checked[it] }
        dialog = AlertDialog.Builder(activity ?: context!!)
            .setTitle(title)
            .setMultiChoiceItems(options.map { (activity ?: context!!).getString(it) }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.haf_ok) { _, _ -> callback(ticked(R.string.haf_save_option_favorite), ticked(R.string.haf_save_option_offline)) }
            .setNegativeButton(R.string.haf_cancel, null)
            .create()
    }
}

/** Saves [item] from [fragment] with the options picked in the [SaveOptionsDialog]. */
class SaveOptionsCallback(private val item: Connection2, private val fragment: ConnectionFragment) : (Boolean, Boolean) -> Unit {
    override fun invoke(favorite: Boolean, offline: Boolean) = fragment.saveConnection(item, favorite, offline)
}
