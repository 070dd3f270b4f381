/*
 * Attaches editor bounds to a CursorAnchorInfo builder and uses one rectangle for both the editor
 * bounds and the handwriting bounds.
 */
package talnolor;

import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorBoundsInfo;

public final class CursorAnchorInfoHelper {

    public static final CursorAnchorInfo.Builder withEditorBounds(CursorAnchorInfo.Builder builder, BoundsRect editableBounds) {
        final EditorBoundsInfo editorBounds;

        // The same bounds are converted for each setter, so both areas match.
        editorBounds = EditorBoundsInfoFactory.newBuilder()
                .setEditorBounds(RectConversions.toRectF(editableBounds))
                .setHandwritingBounds(RectConversions.toRectF(editableBounds))
                .build();
        return builder.setEditorBoundsInfo(editorBounds);
    }
}
