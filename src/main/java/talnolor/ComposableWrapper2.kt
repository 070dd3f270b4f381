package talnolor

/**
 * Invokes [content] with the composer, unless the changed flags allow skipping and the composer is skipping,
 * in which case the rest of the group is skipped.
 */
public class ComposableWrapper2(
    public val content: (Composer?, Int) -> Unit,
) : Function3<WrapperLvl4Scope, Composer?, Int, Unit> {
    override fun invoke(
        p1: WrapperLvl4Scope,
        p2: Composer?,
        p3: Int,
    ) {
        // Skipping needs bit 4 set and bit 0 clear in the flags, plus a skipping composer.
        if (p3 and 0b10001 != 0b10000 || !p2!!.skipping) {
            content.invoke(p2, 0)
        } else {
            p2!!.skipToGroupEnd()
        }
    }
}
