package talnolor

/**
 * Activity that hosts a BackstackScreenNavigation.
 */
abstract class Activity2 : StartupActivity()
