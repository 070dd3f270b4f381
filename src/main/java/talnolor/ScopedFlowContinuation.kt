/*
 * Invoking it runs the stored block with the given scope and the stored collector.
 */
package talnolor

class ScopedFlowContinuation(
    val block: ScopedFlowBlock,
    val collector: ValueCollector<Any?>,
) {
    suspend operator fun invoke(scope: CoroutineScope2) {
        block(scope, collector)
    }
}
