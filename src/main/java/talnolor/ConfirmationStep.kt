/*
 * Holds an operation name, its list of step names and an optional StepConfig, with DEFAULT_STEPS
 * giving a fixed three-name list.
 */
package talnolor

class ConfirmationStep(
    val operation: String,
    val steps: List<String>,
    val config: StepConfig?
) {
    companion object {
        val DEFAULT_STEPS = listOf<String>(
            "confirmCancellation",
            "endUsageMap",
            "warningDialog"
        )
    }
}
