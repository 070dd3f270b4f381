/*
 * Adapter that forwards each a(segment, index) call unchanged to the wrapped sink; the
 * constructor's unchecked cast only changes the generic type.
 */
package talnolor;

public final class SignalForwarder<E> implements tvh {
    public final z61<wd1<? extends E>> sink;

    public SignalForwarder(z61<? super wd1<? extends E>> sink) {
        this.sink = (z61<wd1<? extends E>>) (z61) sink;
    }

    @Override
    public final void a(rue<?> segment, int index) {
        this.sink.a(segment, index);
    }
}
