package de.talnolor.main

import de.talnolor.android.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TalnolorAppTest {
    @Test
    fun launcherShowsItsScreenContainer() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        assertNotNull(activity.findViewById(R.id.fragment_container))
    }
}
