package de.talnolor.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R

/**
 * The app's launcher activity: it hosts the screen stacks in its fragment container. Other parts
 * start it by class name (haf.TickeosInitializer) and use its supportFragmentManager
 * (LiveNavigationBanner).
 */
class TalnolorApp : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.haf_activity_main)
    }
}
