package talnolor;

/**
 * Owns a view whose state listeners (VisibilityListener) report to it.
 */
public class ViewOwner {
    /**
     * Settings given along with the owner when a listener is made.
     */
    public static class Config {
    }
}
