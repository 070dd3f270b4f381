/*
 * Extends Set with two methods that each return an AccountingView for a given KeyRing key.
 */
package talnolor

interface AccountingSet<E> : Set<E> {
    fun observeItems(encryptionKey: KeyRing.Key): AccountingView
    fun observeTotals(encryptionKey: KeyRing.Key): AccountingView
}
