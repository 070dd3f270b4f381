package haf

import android.content.res.Configuration
import android.net.Uri
import coil3.key.Keyer
import coil3.request.Options

class LabelImageKeyer : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String? {
        // Other URI schemes get no key from this keyer.
        if (data.scheme != "android.resource") return null
        // Resource URIs can resolve differently in night mode, so the night-mode bits are part of the key
        val uiMode = options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Only the night-mode bits of uiMode go into the key.
        return "${data.toString()}:$uiMode"
    }
}
