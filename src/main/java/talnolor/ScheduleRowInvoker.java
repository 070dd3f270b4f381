/*
 * Calls the ScheduleRow composable again with the row model, data, formatters and the click,
 * long-click and bind callbacks captured at construction. It takes a composer and an Integer as a
 * recompose lambda does. The Integer is only unboxed. The changed value instead comes from the
 * captured flags with bit 1 set, passed through updateChangedFlags. Every call therefore draws the
 * row with the same captured values.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import de.talnolor.utils.RealtimeFormatter;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ScheduleRowInvoker implements Function2 {
    public final RowModel context;
    public final RowData data;
    public final Function1 formatter;
    public final RealtimeFormatter realtimeFormatter;
    public final Function1 onClick;
    public final Function1 onLongClick;
    public final Function1 onBind;
    public final int flags;

    public ScheduleRowInvoker(RowModel rowModel, RowData rowData, Function1 formatter, RealtimeFormatter realtimeFormatter, Function1 onClick, Function1 onLongClick, Function1 onBind, int flags) {
        this.context = rowModel;
        this.data = rowData;
        this.formatter = formatter;
        this.realtimeFormatter = realtimeFormatter;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onBind = onBind;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        ScheduleRowComposables.ScheduleRow(this.context, this.data, this.formatter, this.realtimeFormatter, this.onClick, this.onLongClick, this.onBind, (Composer) obj, changed);
        return Unit.INSTANCE;
    }
}
