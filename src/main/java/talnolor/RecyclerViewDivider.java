/*
 * RecyclerView decoration that reserves dividerHeight pixels at the top of each item that
 * shouldDecorate accepts and draws a divider below each such item. The divider and its height are
 * fixed at construction, and subclasses can override shouldDecorate to skip positions.
 */
package talnolor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int[] DIVIDER_ATTRS = {android.R.attr.listDivider};

    public final Drawable divider;
    /**
     * Stays 0 when no height is found, which leaves offsets and drawn bounds empty.
     */
    public int dividerHeight;

    public RecyclerViewDivider(Context context) {
        // The divider colour comes from a resource, but its height comes from the theme's
        // listDivider drawable.
        divider = new ColorDrawable(context.getColor(R.color.haf_divider_light));
        TypedArray attributes = context.obtainStyledAttributes(DIVIDER_ATTRS);
        Drawable themeDivider = attributes.getDrawable(0);
        // Recycled right after reading, as TypedArray requires.
        attributes.recycle();
        if (themeDivider != null) {
            dividerHeight = themeDivider.getIntrinsicHeight();
        }
    }

    public RecyclerViewDivider(int id, Context context) {
        divider = context.getDrawable(id);
        // A missing drawable leaves divider null, which turns off both offsets and drawing.
        if (divider != null) {
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    public boolean shouldDecorate(int position) {
        return true;
    }

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider != null) {
            final RecyclerView.ViewHolder viewHolderForItemView = parent.getChildViewHolder(view);
            // Items without a view holder are checked as position -1.
            if (shouldDecorate(viewHolderForItemView != null ? viewHolderForItemView.getAbsoluteAdapterPosition() : -1)) {
                outRect.top = this.dividerHeight;
            }
        }
    }

    @Override
    public final void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final Drawable divider = this.divider;
            // divider never changes, so a null divider ends the loop on the first pass.
            if (divider == null) {
                break;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.ViewHolder viewHolderForItemView = parent.getChildViewHolder(child);
            if (shouldDecorate(viewHolderForItemView != null ? viewHolderForItemView.getAbsoluteAdapterPosition() : -1)) {
                // Example: a child bottom of 200, a bottomMargin of 8, a height of 2 and a padded
                // width from 16 to 1064 give bounds 16, 208, 1064, 210.
                final int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                divider.setBounds(left, top, right, dividerHeight + top);
                divider.draw(c);
            }
        }
    }
}
