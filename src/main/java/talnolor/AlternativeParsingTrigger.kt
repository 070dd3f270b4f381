package talnolor

internal object AlternativeParsingTrigger : Function1<FormatBuilder.DateTimeBuilder, Unit> {

    /** Alternative parsing branch that accepts the character 't'. */
    override fun invoke(parsing: FormatBuilder.DateTimeBuilder) {
        // Only the lowercase character is added in this branch.
        FormatBuilders.literal(parsing, 't')
    }
}
