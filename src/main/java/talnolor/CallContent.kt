package talnolor

/** The content a call hands over; LazySupplier supplies it as given. */
interface CallContent
