/*
 * Maps a more-screen group to its own item list, unchanged, wherever a one-argument function is
 * expected.
 */
package talnolor

import de.talnolor.data.more.MoreScreenGroup
import kotlin.jvm.functions.Function1

class MoreScreenItemsMapper : Function1<MoreScreenGroup, Iterable<de.talnolor.data.more.MoreScreenItem>> {

    override fun invoke(group: MoreScreenGroup): Iterable<de.talnolor.data.more.MoreScreenItem> {
        return group.itemList
    }
}
