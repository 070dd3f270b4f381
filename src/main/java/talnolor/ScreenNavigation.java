package talnolor;

/**
 * Shows screens (fragments) in named stacks of the main activity. Implemented by
 * BackstackScreenNavigation.
 */
public interface ScreenNavigation {
    void goBack();

    int getStackSize();

    BackstackEntry getCurrentStack();

    void setStack(BackstackEntry stack);

    void setStackInternal(BackstackEntry stack, boolean ignoreInterceptors);

    void clear();

    TalnolorFragment getCurrentScreen();

    /** The screen shown now, as the navigation banner asks for it. */
    default TalnolorFragment currentFragment() {
        return getCurrentScreen();
    }

    /** Shows [next] on top of the current stack. */
    default void navigateTo(TalnolorFragment next, int animationStyle) {
        pushScreen(next, animationStyle);
    }

    boolean isStateSaved();

    BackstackEntry getMainStack();

    void notifyListeners();

    void popScreens(int count);

    void removeCurrentStack();

    void showScreen(TalnolorFragment next, BackstackEntry stack, int animationStyle);

    void pushScreen(TalnolorFragment next, int animationStyle);

    default void navigate(TalnolorFragment next, int animationStyle) {
        pushScreen(next, animationStyle);
    }

    default void push(TalnolorFragment next, int animationStyle) {
        pushScreen(next, animationStyle);
    }

    /** The navigation of the activity that shows [fragment]. */
    static ScreenNavigation from(androidx.fragment.app.Fragment fragment) {
        return LifecycleScopes.INSTANCE.getNavigation(fragment);
    }

    /** Opens the target of [notification] in [navigation]. */
    static void run(TicketNotification notification, android.app.Activity activity, ScreenNavigation navigation) {
        notification.open(navigation);
    }
}
