package talnolor

/** The one value that ConstantListFunction hands back for every list. */
interface FixedResult
