/*
 * Saves a connection when run. If neither the favorites nor the offline option is offered, it
 * saves the item directly unless History already holds it. Otherwise it shows a save-options
 * dialog with only the enabled options, and the dialog's callback is bound to the item and the
 * owning fragment.
 */
package talnolor;

import de.talnolor.android.R;
import de.talnolor.data.history.History;

public final class SaveHistoryRunnable implements Runnable {
    public final ConnectionFragment.SaveAction fragment;
    public final Connection2 item;
    public final boolean showFavoritesOption;
    public final boolean showOfflineOption;

    public SaveHistoryRunnable(boolean showFavoritesOption, boolean showOfflineOption, ConnectionFragment.SaveAction fragment, Connection2 item) {
        this.showFavoritesOption = showFavoritesOption;
        this.showOfflineOption = showOfflineOption;
        this.fragment = fragment;
        this.item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Connection2 item = this.item;
        boolean showFavoritesOption = this.showFavoritesOption;
        boolean showOfflineOption = this.showOfflineOption;
        ConnectionFragment.SaveAction fragment = this.fragment;
        // With no options to offer, an item already in History is left as it is and nothing is
        // saved.
        if (!showFavoritesOption && !showOfflineOption) {
            if (!History.isStored(item)) {
                fragment.this$0.saveConnection(item);
            }
            return;
        }
        ConnectionFragment saveDialog = fragment.this$0;
        // Choosing an option is left to SaveOptionsCallback, so this path does not save anything
        // itself.
        new SaveOptionsDialog(saveDialog.getActivity(), saveDialog.getContext(), R.string.haf_save_options, showFavoritesOption, showOfflineOption, new SaveOptionsCallback(item, saveDialog)).dialog
                .show();
    }
}
