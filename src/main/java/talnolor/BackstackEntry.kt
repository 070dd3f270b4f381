package talnolor

import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A named screen stack of the main activity. The tag names the stack's first back-stack entry;
 * populate shows the stack's first screen through navigation.showScreen(screen, this, style).
 * Saved state keeps only the tag and finds the entry again through NavigationActionProvider.
 */
@Serializable(with = BackstackEntry.TagSerializer::class)
abstract class BackstackEntry(tag: String, title: Int, icon: Int) : NavigationAction(tag, title, icon) {

    abstract fun populate(activity: Activity2, navigation: ScreenNavigation)

    object TagSerializer : KSerializer<BackstackEntry> {
        override val descriptor = PrimitiveSerialDescriptor("talnolor.BackstackEntry", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: BackstackEntry) = encoder.encodeString(value.tag)

        override fun deserialize(decoder: Decoder): BackstackEntry {
            val tag = decoder.decodeString()
            return NavigationActionProvider.getActionByTag(tag) as? BackstackEntry
                ?: throw IllegalArgumentException("no stack with tag $tag")
        }
    }
}
