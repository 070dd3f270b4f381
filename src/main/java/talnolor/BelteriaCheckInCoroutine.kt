/*
 * Starts the controller lookup, the device id lookup and, when an active EasyConnect item is
 * present, an Sce token request as parallel jobs in the given scope, then awaits them while
 * building the option list of a CheckInData. Once the controller is ready, it pauses tracking,
 * saves the items under the check-in token and calls checkIn, in that order.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class BelteriaCheckInCoroutine(
        private val checkInItems: List<CheckInItem>,
        private val idProvider: CheckInLocation,
        private val config: CheckInConfig,
        private val useCase: BelteriaCheckInUseCase,
        private val checkInToken: String
) {

    suspend fun doCheckIn(scope: CoroutineScope) {
        val belteriaControllerDeferred = scope.async { useCase.belteriaController.await() }
        val deviceIdDeferred = scope.async { useCase.deviceIdProvider.getDeviceId() }
        val easyConnect = checkInItems.any { it is CheckInItem.EasyConnect && it.active }
        // Without an active EasyConnect item this is an already completed null result, so the
        // await below never suspends and adds no sceId option.
        val sceIdDeferred: Deferred<Result<String?>> = if (easyConnect) scope.async {
            runCatching {
                useCase.tokenService.requestToken(TokenType.Sce)
                        .fetchValue()
            }
        } else CompletableDeferred(Result.success(null))

        val checkInData = CheckInData(
            stop = StopMapper.toStop(idProvider),
            config.expId,
            config.tanGroupId,
            0,
            config.osId,
            config.enabled,
            null,
            null,
            null,
            buildList {
                add(BelteriaCheckInUseCase.DEFAULT_OPTION)
                add(Option("deviceId", deviceIdDeferred.await()))

                // A failed token request is rethrown here, which ends the check-in before the
                // controller is touched.
                sceIdDeferred.await().getOrThrow()?.let { sceId ->
                    add(Option("sceId", sceId))
                }
                if (easyConnect) {
                    add(Option("easyConnect", "true"))
                }
            }
        )

        belteriaControllerDeferred.await().apply {
            pauseTracking(useCase.trackingConfig)
            useCase.checkInRepository.saveCheckIn(checkInToken, checkInItems)
            checkIn(checkInData)
            BelteriaLog.log("Called checkIn on belteria controller.")
        }
    }
}
