package talnolor

import java.math.BigDecimal

/** A ticket's price in its currency, e.g. 2.90 EUR. */
data class Price(val amount: BigDecimal, val currency: String)
