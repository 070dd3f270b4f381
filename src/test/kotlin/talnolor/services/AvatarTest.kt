/*
 * Walks from the drawer's More entry to the avatar picker twice and checks what AvatarRepository
 * keeps after each pick. The first pick must store the avatar name and image id in the
 * repository's preferences and write a non-empty PNG named by the id under avatars in the files
 * dir. The second pick must replace the name and id and delete the first picture. The view model
 * factory is reset before the activity is built, so the test starts with fresh view models.
 */
package talnolor.services

import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.AvatarRepository
import talnolor.AvatarSelectFragment
import java.io.File
import talnolor.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class AvatarTest {
    /**
     * Init blocks and property initialisers run in source order, so this runs before the app field
     * below is built.
     */
    init {
        resetViewModelFactory()
    }

    private val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    /**
     * Expects the More screen to be current; item 1 opens the avatar picker because the test sets
     * the entries to about, then avatar.
     */
    private fun pick(position: Int) {
        val more = app.screenNavigation().getCurrentScreen()!!.requireView() as ListView
        more.performItemClick(null, 1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = app.screenNavigation().getCurrentScreen() as AvatarSelectFragment
        val grid = screen.requireView().requireViewById<RecyclerView>(R.id.kidsapp_avatar_selection)
        // Laid out at a fixed size so the grid's children exist before one is clicked.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        grid.getChildAt(position).performClick()
        // The pick applies only on confirm; the looper is then idled so the posted work runs
        // before the caller asserts.
        screen.requireView().requireViewById<Button>(R.id.kidsapp_button_avatar_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** services-9: the kid picks an avatar; its picture is kept in the image store and its name in the preferences, replacing the one picked before. */
    @Test
    fun avatarPicked() {
        // Limits the More screen to two entries before it opens, which puts avatar at position 1.
        MainConfig.instance.properties.properties.setProperty("MORE_SCREEN_ENTRIES", "about, avatar")
        val drawer = app.requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView
        // Clicks the drawer row whose adapter item equals More; first throws if there is none.
        drawer.performItemClick(null, (0 until drawer.count).first { drawer.adapter.getItem(it) == "More" }, 0)
        shadowOf(Looper.getMainLooper()).idle()
        pick(1)
        val repository = AvatarRepository.getInstance(app)
        assertEquals("Whale", repository.preferences.getString("KEY_AVATAR_NAME"))
        assertEquals("1", repository.preferences.getString("KEY_AVATAR_IMAGE_ID"))
        // The picture file is named after the image id.
        assertTrue(File(app.filesDir, "avatars/1.png").length() > 0)

        pick(2)
        assertEquals("Frog", repository.currentAvatar.value!!.name)
        assertEquals("2", repository.preferences.getString("KEY_AVATAR_IMAGE_ID"))
        // Picking a new avatar removes the previous picture.
        assertFalse(File(app.filesDir, "avatars/1.png").exists())
    }
}
