/*
 * Wraps an enum's value array in the standard library's internal entries list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
package talnolor

import kotlin.enums.EnumEntriesList

fun <E : Enum<E>> enumEntries(entries: Array<E>) = EnumEntriesList(entries)
