package talnolor

/** Makes the data of a check-out's confirmation; a configuration names the one it uses. */
open class CheckOutDataGenerator {
    companion object {
        val Default = CheckOutDataGenerator()
    }
}
