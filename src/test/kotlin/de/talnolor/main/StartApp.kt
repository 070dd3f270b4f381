package de.talnolor.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.hci.HciStandIn
import talnolor.ConfigStore
import java.io.File

/**
 * The README's start command: launches the launcher activity under Robolectric, prints the texts
 * on its screen and writes a PNG of its window (path: -Dstart.png, default target/start.png).
 * The app's HCI server is the stand-in stubs/hci-server (system property hci.url).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val hci = HciStandIn().start()
        System.setProperty("hci.url", hci.url)
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        repeat(200) { if (ConfigStore.serverInfo == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        println("Server info from ${hci.url}: products ${ConfigStore.serverInfo?.products?.flatMap { p -> p.options.map { it.name } }}")
        hci.stop()
        System.clearProperty("hci.url")
        val root = activity.window.decorView
        println("Screen of ${activity.javaClass.name}:")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.png", "target/start.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to $file")
    }

    companion object {
        /** The texts shown under [view], in order (also the TRM example's). */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
