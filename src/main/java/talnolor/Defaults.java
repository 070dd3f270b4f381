/*
 * Holds one shared DefaultConfig, created when the class is initialized.
 */
package talnolor;

public abstract class Defaults {

    public static final DefaultConfig instance = new DefaultConfig();

}
