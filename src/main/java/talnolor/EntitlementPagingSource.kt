/*
 * Uses item offsets as paging keys and only pages forward, because every page it builds has no
 * previous key. A missing auth id or any exception becomes an error result instead of a page.
 */
package talnolor

import androidx.paging.PagingSource
import androidx.paging.PagingState
import de.rendavia.mobility.zvp.model.ticketlist.EntitlementEntity

/**
 * Pagingsource that loads entitlements from [entitlementApi]
 * and converts them to [TicketMeta]
 */
internal class EntitlementPagingSource(
    private val entitlementApi: EntitlementApi,
    private val currentAuthIdUseCase: CleanupIntervalSource,
    private val getDeviceIdUseCase: GetDeviceIdUseCase
) : androidx.paging.PagingSource<Int, TicketMeta>() {

    /**
     * Returns the previous key of the closest page minus one. Pages from load always have a null
     * previous key, so this gives null and a refresh restarts at offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, TicketMeta>): Int? {
        val anchorPosition: Int = state.anchorPosition ?: return null
        val page: PagingSource.LoadResult.Page<Int, TicketMeta>? = state.closestPageToPosition(anchorPosition)
        if (page != null) {
            val prevKey = page.prevKey
            return prevKey?.minus(1)
        }
        return null
    }

    override suspend fun load(params: androidx.paging.PagingSource.LoadParams<Int>): androidx.paging.PagingSource.LoadResult<Int, TicketMeta> {
        return try {
            // The use case is called with false. A null id ends the load with
            // NotAuthenticatedException before any request is sent.
            val authId = currentAuthIdUseCase.invoke(false)
                ?: return androidx.paging.PagingSource.LoadResult.Error(NotAuthenticatedException())
            val pageSize = params.loadSize
            val offset = params.key ?: 0
            val request: EntitlementsRequest = EntitlementsRequest(
                null,
                null,
                null,
                Pagination(offset, pageSize, EntitlementSortField.validityEnd, SortOrder.DESCENDING)
            )
            val response: EntitlementResponseDto = entitlementApi.getEntitlements(request)
            val entityList: List<EntitlementEntity> = response.entitlements.map { it.toEntitlementEntity(authId) }
            val metaList: List<TicketMeta> = entityList.map { it.toDisplayModel(getDeviceIdUseCase.id()) }
            val numberOfLoadedItems = metaList.size
            // Sorting only reorders items inside this page. The server's order by validityEnd,
            // descending, decides which items fall on which page.
            val sortedList: List<TicketMeta> = metaList.sortedWith(TicketMetaComparator())
            // A short page marks the end. With offset 40 and loadSize 20, a page of 20 items gives
            // next key 60, while 13 items give null.
            val nextPage = if (numberOfLoadedItems < pageSize) null else offset + pageSize
            androidx.paging.PagingSource.LoadResult.Page(
                sortedList,
                null,
                nextPage
            )
        } catch (e: Exception) {
            androidx.paging.PagingSource.LoadResult.Error(e)
        }
    }
}
