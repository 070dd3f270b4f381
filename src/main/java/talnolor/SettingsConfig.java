package talnolor;

/**
 * The configuration kept in a SettingsHolder.
 */
public class SettingsConfig {
}
