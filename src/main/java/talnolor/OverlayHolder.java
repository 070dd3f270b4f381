/*
 * Map overlay holder built from a request, visibility, alpha and layer; on both start and resume
 * it posts an OverlayRunnable for itself through ViewUtils3.
 */
package talnolor;

public final class OverlayHolder extends BaseOverlay implements ViewLifecycleAware, Disposable {
    /**
     * Not set by the constructor, so it starts as null.
     */
    public MapView mapView;
    public final MapRequest request;
    public final boolean isVisible;
    public final float alpha;
    public final OverlayLayer layer;

    public OverlayHolder(MapRequest request, boolean isVisible, float alpha, OverlayLayer layer) {
        this.request = request;
        this.isVisible = isVisible;
        this.alpha = alpha;
        this.layer = layer;
    }

    @Override
    public final void onStart() {
        ViewUtils3.post(this, new OverlayRunnable(this));
    }

    @Override
    public final void onResume() {
        ViewUtils3.post(this, new OverlayRunnable(this));
    }
}
