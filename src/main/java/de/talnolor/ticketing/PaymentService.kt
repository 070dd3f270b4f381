package de.talnolor.ticketing

import android.content.Context

/** Pays the ticketing order [id]; the payment returns to [returnId]. Its result or failure goes to payRequest's handler. */
interface PaymentService {
    suspend fun pay(context: Context, id: String, returnId: String): Result<Any?>
}
