/*
 * Holds the arguments of one TextContent.render call and repeats that call each time it is invoked
 * with a Composer, returning Unit.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TextContentRenderer implements Function2 {

    public final androidx.compose.ui.Modifier modifier;
    public final List items;
    public final long colorValue;
    public final List tags;
    public final float paddingStart;
    public final float paddingEnd;
    public final int flags;

    public TextContentRenderer(
            final androidx.compose.ui.Modifier modifier,
            final List items,
            final long colorValue,
            final List tags,
            final float paddingStart,
            final float paddingEnd,
            final int flags
    ) {
        super();
        this.modifier = modifier;
        this.items = items;
        this.colorValue = colorValue;
        this.tags = tags;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o0, Object o1) {
        final Composer composer;
        composer = (Composer) o0;
        // The stored flags get their lowest bit set and pass through Compose's updateChangedFlags
        // before reaching render, while the other captured values are passed unchanged.
        TextContent.render(
                this.modifier,
                this.items,
                this.colorValue,
                tags,
                this.paddingStart,
                this.paddingEnd,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(flags | 1)
        );
        return Unit.INSTANCE;
    }
}
