package talnolor

/** An item that the comparisons of [ComparatorContract] are handed. */
interface ComparedItem

/** The first of the two comparisons that ComparatorContract.Constants shares. */
class PrimaryComparison

/** The second of the two comparisons that ComparatorContract.Constants shares. */
class SecondaryComparison
