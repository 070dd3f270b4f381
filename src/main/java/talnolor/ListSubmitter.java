/*
 * A one-argument function that submits its List argument to the held ListAdapter, which diffs it
 * against the list already shown, and returns Unit.
 */
package talnolor;

import androidx.recyclerview.widget.ListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ListSubmitter implements Function1 {

    public final ListAdapter adapter;

    public ListSubmitter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object invoke(Object arg) {
        List list = (List) arg;
        adapter.submitList(list);
        return Unit.INSTANCE;
    }
}
