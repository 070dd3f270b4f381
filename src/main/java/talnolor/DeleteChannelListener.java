/*
 * On click, asks the user in an AlertDialog built on the adapter's context to confirm deleting a
 * push channel. Only the yes button acts, handing the adapter and channel to
 * DeleteChannelConfirmListener. The no button has a null listener, so it just closes the dialog.
 */
package talnolor;

import android.view.View;

import de.talnolor.android.R;

public final class DeleteChannelListener implements View.OnClickListener {
    public final ChannelListAdapter.ChannelViewHolder owner;
    public final PushChannel channel;

    public DeleteChannelListener(ChannelListAdapter.ChannelViewHolder viewHolder, PushChannel channel) {
        this.owner = viewHolder;
        this.channel = channel;
    }

    @Override
    public final void onClick(View v) {
        ChannelListAdapter adapter = owner.outer;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(adapter.context);
        builder.setMessage(adapter.context.getString(R.string.haf_push_confirm_channel_delete));
        builder.setPositiveButton(R.string.haf_yes, new DeleteChannelConfirmListener(adapter, channel));
        builder.setNegativeButton(R.string.haf_no, null);
        builder.show();
    }
}
