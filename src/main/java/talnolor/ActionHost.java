package talnolor;

/**
 * Holds the action that its click listener (ActionClickListener2) runs; null means no action.
 */
public class ActionHost {
    public ActionCallback action;
}
