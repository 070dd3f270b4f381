/*
 * Adjusts the action mode bar and a status bar guard view whenever window insets arrive, then
 * passes the insets on, possibly changed. When the action mode view is shown, the insets are
 * fitted against the sub-decor. The fitted values become the bar's top, left and right margins,
 * and a guard view is created or resized to cover the top margin, colored for a light or dark
 * status bar. Unless action mode overlays the content, an existing guard consumes the top inset.
 * The delegate's temp rects and guard are reused between calls.
 */
package talnolor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.R;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

public final class InsetsListener implements InsetsApplier {
    /**
     * Holds the views, temp rects and flags that this listener reads and updates.
     */
    public final CompatDelegate delegate;

    public InsetsListener(CompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final WindowInsetsValue onApplyInsets(View view, WindowInsetsValue insets) {
        // Saved so that new insets are built only when the top value changes below.
        int originalTop = insets.getTop();
        CompatDelegate delegate = this.delegate;
        delegate.getClass();
        int newTop = insets.getTop();
        View actionModeView = delegate.actionModeView;
        // 0 is View.VISIBLE, used when the guard must show.
        int visible = 0;
        // Ends as 1 if the guard should be visible and 0 if it should be hidden.
        int showGuard;
        // Only a view with margin layout params can be pushed down. Otherwise the guard is hidden.
        if (actionModeView != null && actionModeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) delegate.actionModeView.getLayoutParams();
            boolean shown = delegate.actionModeView.isShown();
            // flag first means "guard exists" and later "margins changed"; the second meaning
            // decides whether layout params are applied again.
            int flag = 1;
            if (shown) {
                // The rects are created once on first use and reused on every later call.
                if (delegate.tempRect1 == null) {
                    delegate.tempRect1 = new Rect();
                    delegate.tempRect2 = new Rect();
                }
                Rect rect = delegate.tempRect1;
                Rect rect2 = delegate.tempRect2;
                // rect starts as the incoming insets and is passed to computeFitSystemWindows. Its
                // values afterwards become the margins.
                rect.set(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
                ViewGroup subDecor = delegate.subDecor;
                // From API 29 the method is called through a helper. Earlier versions find it by
                // reflection once and cache it.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean lookupDone = ViewFitHelper.lookedUp;
                    ViewFitHelper.Api29.computeFitSystemWindows(subDecor, rect, rect2);
                } else {
                    // lookedUp is set before the lookup, so a missing method is searched for only
                    // once and the cached method then stays null.
                    if (!ViewFitHelper.lookedUp) {
                        ViewFitHelper.lookedUp = true;
                        try {
                            Method declaredMethod = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
                            ViewFitHelper.computeFitMethod = declaredMethod;
                            if (!declaredMethod.isAccessible()) {
                                ViewFitHelper.computeFitMethod.setAccessible(true);
                            }
                        } catch (NoSuchMethodException ignored) {
                        }
                    }
                    Method method = ViewFitHelper.computeFitMethod;
                    if (method != null) {
                        try {
                            // A failed invocation is ignored, which leaves rect holding the raw
                            // insets.
                            method.invoke(subDecor, rect, rect2);
                        } catch (Exception ignored) {
                        }
                    }
                }
                // The fitted top, left and right values become the bar's margins.
                int marginTop = rect.top;
                int marginLeft = rect.left;
                int marginRight = rect.right;
                ViewGroup subDecor2 = delegate.subDecor;
                WeakHashMap<View, ViewAnimator> animators = ViewInsetsCompat.animators;
                WindowInsetsValue rootInsets = ViewInsetsCompat.Api23.getRootInsets(subDecor2);
                // Without root insets, the guard gets no side margins.
                int insetLeft = rootInsets == null ? 0 : rootInsets.getLeft();
                int insetRight = rootInsets == null ? 0 : rootInsets.getRight();
                int marginsChanged;
                // marginsChanged avoids a new layout request when the margins already match.
                if (marginLayoutParams.topMargin == marginTop && marginLayoutParams.leftMargin == marginLeft
                        && marginLayoutParams.rightMargin == marginRight) {
                    marginsChanged = 0;
                } else {
                    marginLayoutParams.topMargin = marginTop;
                    marginLayoutParams.leftMargin = marginLeft;
                    marginLayoutParams.rightMargin = marginRight;
                    marginsChanged = 1;
                }
                Context context = delegate.context;
                // A guard is created only once the top margin is positive. It starts GONE (8),
                // spans the width (-1) with TOP|LEFT gravity (48|3 = 51), and its height equals
                // the top margin.
                if (marginTop > 0 && delegate.statusGuard == null) {
                    View newGuard = new View(context);
                    delegate.statusGuard = newGuard;
                    newGuard.setVisibility(8);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                    layoutParams.leftMargin = insetLeft;
                    layoutParams.rightMargin = insetRight;
                    // Index -1 appends the guard as the last child of the sub-decor.
                    delegate.subDecor.addView(delegate.statusGuard, -1, layoutParams);
                } else {
                    View existingGuard = delegate.statusGuard;
                    if (existingGuard != null) {
                        ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
                        int height = guardParams.height;
                        int topMargin = marginLayoutParams.topMargin;
                        // An existing guard is laid out again only when its height or side margins
                        // differ, for example when the top margin grows from 0 to 63.
                        if (height != topMargin || guardParams.leftMargin != insetLeft || guardParams.rightMargin != insetRight) {
                            guardParams.height = topMargin;
                            guardParams.leftMargin = insetLeft;
                            guardParams.rightMargin = insetRight;
                            delegate.statusGuard.setLayoutParams(guardParams);
                        }
                    }
                }
                View guard = delegate.statusGuard;
                // From here, flag means that a guard exists.
                if (guard == null) {
                    flag = 0;
                }
                // A guard that is not yet visible gets its color before it is shown. Bit 8192 is
                // the light status bar flag, which selects the light guard color.
                if (flag != 0 && guard.getVisibility() != 0) {
                    View guardView = delegate.statusGuard;
                    guardView.setBackgroundColor((guardView.getWindowSystemUiVisibility() & 8192) != 0
                            ? context.getColor(R.color.abc_decor_view_status_guard_light)
                            : context.getColor(R.color.abc_decor_view_status_guard));
                }
                // If action mode does not overlay content and a guard exists, the top inset is
                // consumed here so that children do not pad for it again.
                if (!delegate.overlayActionMode && flag != 0) {
                    newTop = 0;
                }
                // The guard will show if it exists, and flag now tracks whether the margins
                // changed.
                showGuard = flag;
                flag = marginsChanged;
            } else if (marginLayoutParams.topMargin != 0) {
                marginLayoutParams.topMargin = 0;
                showGuard = 0;
            } else {
                showGuard = 0;
                flag = 0;
            }
            // setLayoutParams is called only when a margin actually changed.
            if (flag != 0) {
                delegate.actionModeView.setLayoutParams(marginLayoutParams);
            }
        } else {
            showGuard = 0;
        }
        View statusGuard = delegate.statusGuard;
        if (statusGuard != null) {
            // 8 is GONE. The guard is hidden whenever showGuard is 0, including when there is no
            // usable action mode view.
            statusGuard.setVisibility(showGuard == 0 ? 8 : visible);
        }
        // A new insets object is built only if the top changed. The result is then applied to the
        // view through the compat helper.
        return ViewInsetsCompat.applyInsets(view, originalTop != newTop ? insets.replace(insets.getLeft(), newTop, insets.getRight(), insets.getBottom()) : insets);
    }
}
