/*
 * Fetches the operations for one board request with a GET and publishes the result into two state
 * holders on the view model. A failure or error result leaves both holders unchanged.
 */
package talnolor

internal class UpdateAvailableOperationsSuspend(
   private val viewModel: BookingDetailsViewModel,
   private val boardRequestId: String
) : suspend () -> Unit {
   override suspend fun invoke() {
      val clientConfig = viewModel.clientConfig
      val result = clientConfig.execute(
         ClientRequest(clientConfig, "${clientConfig.baseUrl}/usage/$boardRequestId/operation", HttpMethod.GET, null)
      )

      when (result) {
         is ClientConfig.Result.Failure, is ClientConfig.Result.Error -> Unit
         is ClientConfig.Result.Success -> {
            val operations = (result.data as OperationsResponse).operations
            // Keeps only named operations. When the response carries no list, this holder is set
            // to null.
            viewModel.operations.value = operations?.filter { it.name != null }

            val response = result.data as OperationsResponse
            // Keeps named operations whose steps all appear in supportedSteps, so an operation
            // with no steps passes. A missing list yields an empty list rather than null.
            viewModel.supportedOperations.value = response.operations
               ?.filter { UsageOperation.supportedSteps.containsAll(it.steps) }
               ?.mapNotNull { operation ->
                  operation.name?.let { UsageOperation(it, operation.steps, operation.details) }
               }
               ?: emptyList()
         }
      }
   }
}
