package talnolor;

public interface SuspendValueSource extends BaseSource {
    /**
     * Returns the current value as an Object, which callers must cast.
     */
    Object get();
}
