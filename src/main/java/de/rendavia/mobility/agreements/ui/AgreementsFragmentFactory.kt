/*
 * Builds AgreementsFragment instances with their arguments already set. The bundle holds the
 * source key and the confirmation-mode flag under the view model's keys, and the header layout ids
 * under the fragment's own key, where onViewCreated reads them.
 */
package de.rendavia.mobility.agreements.ui

import android.os.Bundle
import talnolor.AgreementsDataUseCases
import talnolor.AgreementsFragmentCreator
import talnolor.AgreementsViewModel
import talnolor.CacheDirectoryHandle
import talnolor.SourceKey
import kotlin.collections.toIntArray

class AgreementsFragmentFactory(
    private val agreementsDataUseCases: AgreementsDataUseCases,
    private val cacheDirectoryHandle: CacheDirectoryHandle,
) : AgreementsFragmentCreator {

    override fun create(
        sourceKey: SourceKey,
        headerLayoutIds: List<Int>,
        isConfirmationMode: Boolean,
    ): AgreementsFragment = AgreementsFragment().apply {
        arguments = Bundle().apply {
            putParcelable(AgreementsViewModel.SOURCE_KEY, sourceKey)
            putBoolean(AgreementsViewModel.CONFIRMATION_MODE, isConfirmationMode)
            // An empty list gives an empty array, which the fragment treats the same as having no
            // headers.
            putIntArray(AgreementsFragment.headerViewIdsKey, headerLayoutIds.toIntArray())
        }
    }
}
