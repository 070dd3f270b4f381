package talnolor;

/**
 * The default configuration; Defaults.instance is the one shared object.
 */
public class DefaultConfig {
}
