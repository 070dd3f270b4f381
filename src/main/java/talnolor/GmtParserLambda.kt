/*
 * Adds the literal "GMT", with ParserConstants.zone, to a DateTimeParser builder.
 */
package talnolor

object GmtParserLambda : Function1<DateTimeParser.Builder, Unit> {
    override fun invoke(builder: DateTimeParser.Builder) {
        ParserHelper.literal(builder, "GMT", ParserConstants.zone)
    }
}
