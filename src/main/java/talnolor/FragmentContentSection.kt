package talnolor

class FragmentContentSection(val fragment: androidx.fragment.app.l) : Function3<SectionScope, Composer, Int, Unit> {
    override fun invoke(receiver: SectionScope, composer: Composer, changed: Int) {
        var flags = changed
        // When the low two bits of changed are zero, they are set to 4 or 2 from
        // composer.changed(receiver).
        if ((changed and 6) == 0) {
            flags = flags or if (composer.changed(receiver)) 4 else 2
        }
        // Skip when nothing changed and skipping is allowed
        if ((flags and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The section is emitted between composer.K and composer.C.
            composer.startReplaceGroup(891512693)
            LevelSection(receiver, 0L, rememberState(-375632940, FragmentLambda(fragment), composer), composer, flags and 14 or 384)
            composer.endReplaceGroup()
        }
    }
}
