/*
 * Keeps contact data tied to the current auth id by giving AuthBoundValues a coroutine that
 * fetches it, and builds ContactInfo from the awaited value.
 */
package talnolor

import kotlinx.coroutines.SupervisorJob

class ContactDataRepository(
    scope: TaskScope,
    customerApi: CustomerApi,
    currentAuthIdUseCase: CurrentAuthIdUseCase
) {
    @JvmField
    val boundContactData: AuthBoundValue<ContactData> = run {
        val job = JobLookups.jobOf(scope.scopeContext())
        val coroutine = BoundContactDataCoroutine(customerApi, null)
        // The SupervisorJob is a child of the scope's job: cancelling the scope cancels it, while
        // failing children do not cancel the parent.
        val boundScope = TaskScopes.plus(scope, SupervisorJob(job))
        AuthBoundValues.create(boundScope, currentAuthIdUseCase, coroutine)
    }

    suspend
    fun loadContactData(): ContactInfo {
        // ContactInfo receives secondary as its first argument and primary as its second.
        val data = boundContactData.source.await() as ContactData
        return ContactInfo(data.secondary, data.primary)
    }
}
