package talnolor;

public final class DefaultProvider implements b86 {
    @Override
    public final Object invoke() {

        return DefaultFactory.create();
    }
}
