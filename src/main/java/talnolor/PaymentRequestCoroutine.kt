/*
 * Pays only while the shared flag is false, passing the PaymentService Result to handler; the flag
 * is then set, so later calls skip payment.
 */
package talnolor

import de.talnolor.ticketing.PaymentService

import kotlin.jvm.internal.Ref

suspend fun payRequest(
    alreadyHandled: Ref.BooleanRef,
    handler: suspend (Result<Any?>) -> Unit,
    ts: PaymentService,
    context: Context,
    id: String,
    returnId: String,
) {
    if (!alreadyHandled.element) {
        val paymentRequest = ts.pay(context, id, returnId)
        handler(paymentRequest)
    }
    alreadyHandled.element = true
}
