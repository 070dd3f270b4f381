package talnolor;

public final class DefaultContentHolder {

    /**
     * One shared block wrapping DefaultContent, created when the class initializes.
     */
    public static final ComposableBlock CONTENT = new ComposableBlock(-1919922572, DefaultContent.INSTANCE, false);
}
