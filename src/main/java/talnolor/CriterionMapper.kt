package talnolor

/** Maps the criteria of an HCI RSS criteria group. */
object CriterionMapper {
    /** The criterion's name; a criterion without one is dropped (null). */
    @Suppress("UNUSED_PARAMETER")
    fun toCriterion(criterion: HciCriterion, common: HciCommon): String? = criterion.name
}
