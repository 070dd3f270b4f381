package talnolor

import androidx.appcompat.app.AppCompatActivity

/**
 * Activity that hosts a BackstackScreenNavigation.
 */
abstract class Activity2 : AppCompatActivity()
