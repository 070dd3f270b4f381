package talnolor

import androidx.recyclerview.widget.DiffUtil

/**
 * With an empty old list there is no old index to test, so hasChange is false.
 */
suspend fun offsetPresentableIndices(diffEvent: PresentEvent.Refresh<Any>, reporter: PagingDiffer<Any>): PresentResult {
    val oldList = diffEvent.previousList
    val newList = diffEvent.newList
    val callback = PlaceholderPaddedCallback(
        oldList,
        newList,
        reporter.diffCallback,
        oldList.dataCount(),
        newList.dataCount
    )
    // The whole diff runs on the calling thread and nothing here suspends.
    val result = DiffUtil.calculateDiff(callback)
    // true when at least one old item still has a position in the new list
    val hasChange = (0 until oldList.dataCount()).any { oldIndex ->
        result.convertOldPositionToNew(oldIndex) != -1
    }
    return PresentResult(result, hasChange)
}
