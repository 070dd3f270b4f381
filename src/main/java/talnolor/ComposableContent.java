package talnolor;

/**
 * Re-invokes the panel with the captured state, node and modifier.
 */
public final class ComposableContent implements Lambda2 {
    public final UiPanelState uiPanelState;
    public final Lambda0 renderNode;
    public final androidx.compose.ui.f modifier;
    public final int changed;

    public ComposableContent(UiPanelState uiPanelState, Lambda0 renderNode, androidx.compose.ui.f modifier, int changed) {
        this.uiPanelState = uiPanelState;
        this.renderNode = renderNode;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerScope composer = (ComposerScope) obj;
        // Only the stored changed flags are passed on, with their lowest bit set first; the
        // incoming second argument is ignored.
        int flags = ChangedFlags.update(this.changed | 1);
        UiPanels.panel(this.uiPanelState, this.renderNode, this.modifier, composer, flags);
        return UnitValue.INSTANCE;
    }
}
