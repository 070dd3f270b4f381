/*
 * Routes a click to one of two adapters, chosen by kind. Kind 0 expects a KvpListAdapter with a
 * key-value entry and passes the entry's value to onKvpClick. Any other kind expects a
 * PaymentMethodAdapter with an error item and passes its error to onShowError. A mismatched
 * adapter or item throws when the click happens.
 */
package talnolor;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final androidx.recyclerview.widget.z adapter;
    public final Object item;

    public ItemClickListener(androidx.recyclerview.widget.z adapter, Object obj, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((KvpListAdapter) this.adapter).onKvpClick.invoke(((KvpState.Item.Entry) this.item).value);
                return;
            default:
                ((PaymentMethodAdapter) this.adapter).onShowError.invoke(((PaymentMethodState.ErrorItem) this.item).error);
                return;
        }
    }
}
