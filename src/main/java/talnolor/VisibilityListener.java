/*
 * On each state change the callback only touches the owner, so a null owner fails with
 * NullPointerException.
 */
package talnolor;

public final class VisibilityListener implements StateChangeListener {
    public final ViewOwner owner;

    public VisibilityListener(ViewOwner owner, ViewOwner.Config config) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(boolean state) {
        this.owner.getClass();
    }
}
