package talnolor

/**
 * Each received key binds the holder to a new KeyedEntry for this adapter.
 */
internal class KeyedCallback(private val detail: JourneyOptionsAdapter.ChoiceViewHolder, private val ty: JourneyOptionsAdapter) : Function1<String, Unit> {

    override fun invoke(key: String) {
        KeyedSink.bind(detail, KeyedEntry(ty, key))
    }
}
