/*
 * Binds the stored holder through KeyedSink to a KeyedEntry of the adapter and each received key.
 */
package talnolor

internal class KeyedCallback(private val holder: JourneyOptionsAdapter.ChoiceViewHolder, private val adapter: JourneyOptionsAdapter) : Function1<String, Unit> {

    override fun invoke(key: String) {
        KeyedSink.bind(holder, KeyedEntry(adapter, key))
    }
}
