package talnolor

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

/** Prices as the cart shows them: the amount in the user's locale with its currency. */
object PriceFormatter {
    fun format(amount: BigDecimal, currency: String): String =
        NumberFormat.getCurrencyInstance().apply { this.currency = Currency.getInstance(currency) }.format(amount)
}
