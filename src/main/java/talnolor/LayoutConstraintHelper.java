/*
 * Fixes the position and size of a match-parent child directly in the linear system, one axis at a
 * time, when the container does not wrap its content on that axis. For such an axis, both anchors
 * get solver variables pinned to the margin positions by equalities. The widget's position and
 * size are set to match, and the size is raised to its minimum if needed. hasFlag tests whether
 * every bit of a mask is set.
 */
package talnolor;

public final class LayoutConstraintHelper {
    public static final boolean[] sFlags = new boolean[3];

    public static void applyMatchConstraints(WidgetContainer container, LinearSystem system, Widget widget) {
        // Both resolutions are reset first, so an axis that is not handled ends at -1 and a
        // handled one at 2.
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;
        if (container.dimensionBehaviors[0] != Widget.DimensionBehaviour.WRAP_CONTENT && widget.dimensionBehaviors[0] == Widget.DimensionBehaviour.MATCH_PARENT) {
            Anchor left = widget.left;
            int leftMargin = left.margin;
            Anchor right = widget.right;
            // The far edge is measured from the container's width: with width 300 and margins 10
            // and 20, x is 10, the right edge 280 and the width 270.
            int rightEdge = container.getWidth() - right.margin;
            left.solverVariable = system.createObjectVariable(left);
            right.solverVariable = system.createObjectVariable(right);
            system.addEquality(left.solverVariable, leftMargin);
            system.addEquality(right.solverVariable, rightEdge);
            widget.horizontalResolution = 2;
            widget.x = leftMargin;
            int width = rightEdge - leftMargin;
            widget.width = width;
            int minWidth = widget.minWidth;
            // When the margins leave less than minWidth (for example 50 with a minWidth of 60),
            // the width becomes 60 while the right anchor stays pinned at the computed edge.
            if (width < minWidth) {
                widget.width = minWidth;
            }
        }
        if (container.dimensionBehaviors[1] != Widget.DimensionBehaviour.WRAP_CONTENT && widget.dimensionBehaviors[1] == Widget.DimensionBehaviour.MATCH_PARENT) {
            Anchor top = widget.top;
            int topMargin = top.margin;
            Anchor bottom = widget.bottom;
            int bottomEdge = container.getHeight() - bottom.margin;
            top.solverVariable = system.createObjectVariable(top);
            bottom.solverVariable = system.createObjectVariable(bottom);
            system.addEquality(top.solverVariable, topMargin);
            system.addEquality(bottom.solverVariable, bottomEdge);
            // The baseline is pinned as well when the widget has a positive baseline distance or
            // its visibility equals 8, placed baselineDistance below the top margin.
            if (widget.baselineDistance > 0 || widget.visibility == 8) {
                Anchor baseline = widget.baseline;
                baseline.solverVariable = system.createObjectVariable(baseline);
                system.addEquality(baseline.solverVariable, widget.baselineDistance + topMargin);
            }
            widget.verticalResolution = 2;
            widget.y = topMargin;
            int height = bottomEdge - topMargin;
            widget.height = height;
            int minHeight = widget.minHeight;
            if (height < minHeight) {
                widget.height = minHeight;
            }
        }
    }

    /**
     * True only when every bit of flag is set: hasFlag(0b110, 0b010) is true, hasFlag(0b100,
     * 0b110) is false, and a zero flag always gives true.
     */
    public static final boolean hasFlag(int flags, int flag) {
        if ((flags & flag) == flag) {
            return true;
        }
        return false;
    }
}
