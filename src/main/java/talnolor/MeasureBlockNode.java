/*
 * Compose layout modifier node that hands measurement to a replaceable measureBlock lambda,
 * wrapping the raw constraints long in Constraints2 before the call.
 */
package talnolor;

import kotlin.jvm.functions.Function3;
import androidx.compose.ui.layout.MeasureScope;

public final class MeasureBlockNode extends androidx.compose.ui.Modifier.Node implements LayoutNodeModifier {
    /**
     * Must be assigned before the first measure call, since measure invokes it without a null
     * check.
     */
    public Function3<? super MeasureScope, ? super LayoutMeasurable, ? super Constraints2, ? extends LayoutResult> measureBlock;

    public MeasureBlockNode() {
        throw null;
    }

    public MeasureBlockNode(int i) {
    }

    @Override
    public final LayoutResult measure(MeasureScope measure, LayoutMeasurable measurable, long j) {
        return this.measureBlock.invoke(measure, measurable, new Constraints2(j));
    }

    @Override
    public final String toString() {
        return "LayoutModifierImpl(measureBlock=" + this.measureBlock + ')';
    }
}
