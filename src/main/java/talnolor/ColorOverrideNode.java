/*
 * Modifier node that writes a horizontal cross-axis alignment, built from colorSource, into the
 * parent data it receives.
 */
package talnolor;

import androidx.compose.ui.unit.Density;

public final class ColorOverrideNode extends androidx.compose.ui.Modifier.Node implements ParentDataNode {
    public Alignment2.HorizontalAlignment colorSource;

    @Override
    public final Object modifyParentData(Density density, Object parentData) {
        ItemLayoutParams itemLayoutParams;
        // Reuses incoming ItemLayoutParams so that their other settings survive; null or any other
        // parent data is replaced by a fresh ItemLayoutParams(0).
        if (parentData instanceof ItemLayoutParams) {
            itemLayoutParams = (ItemLayoutParams) parentData;
        } else {
            itemLayoutParams = null;
        }
        if (itemLayoutParams == null) {
            itemLayoutParams = new ItemLayoutParams(0);
        }
        int stable = CrossAxisAlignment.stable;
        Alignment2.HorizontalAlignment colorSource = this.colorSource;
        itemLayoutParams.crossAxisAlignment = new CrossAxisAlignment.HorizontalCrossAxisAlignment(colorSource);
        return itemLayoutParams;
    }
}
