package talnolor

/** Which step an error belongs to; picks the step's own error text. */
enum class CheckType { CheckIn, CheckOut }
