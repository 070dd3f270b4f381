/*
 * Wraps an internal coroutines linked-list node as a removed marker; the suppressions allow that
 * internal type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package talnolor

import kotlinx.coroutines.internal.LockFreeLinkedListNode

class RemovedRef(val ref: LockFreeLinkedListNode) {
    override fun toString(): String = "Removed[$ref]"
}
