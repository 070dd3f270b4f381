package talnolor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import de.talnolor.data.PushEvent

/** The content type of item `index` of [items]: what [contentType] gives for that item. */
class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/** The content type of a list's items when the list names none: the same (null) for all. */
object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/** Shows item `index` of [items], push messages: the message's text. */
class ItemContentLambda(private val items: List<*>) {
    @Composable
    fun Content(index: Int) {
        Text((items[index] as PushEvent).text)
    }
}

/** The item content of a lazy list that [block] shows, under the composition key [key]. */
@Suppress("UNUSED_PARAMETER")
fun ProvidePlatform(key: Int, block: ItemContentLambda, tracked: Boolean): @Composable LazyItemScope.(Int) -> Unit =
    { index -> block.Content(index) }
