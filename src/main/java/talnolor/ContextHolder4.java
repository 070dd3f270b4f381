package talnolor;

/**
 * Holds a flag that FlagSink sets; null until a value arrives.
 */
public class ContextHolder4 {
    public Boolean flag;
}
