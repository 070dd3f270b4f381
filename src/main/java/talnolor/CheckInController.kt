/*
 * Runs one check-in session at a time: it logs in with a token, checks in at a stop, tracks the
 * trip, and checks out again. A check-in goes through these steps on the coroutine scope: location
 * checks, stop matching through the GIS provider, post and confirm, save the state in
 * checkInStore, then start tracking. While tracked, each event from the TrackingController reaches
 * the TripMonitor and, when checked in, is sent as a tracking bundle. A check-out posts a final
 * bundle and the check-out, then stopSession tears everything down. The stored CheckInState
 * decides isCheckedIn. The flags ResultSink.checkInRunning and checkOutRunning keep check-ins, and
 * check-outs, from overlapping.
 */
package talnolor

import java.util.LinkedHashSet
import net.belteria.common.util.LocationPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.Serializable

/**
 * Serves the app through ResultSink and listens to the TrackingController through onEvent. The
 * fields config and location are mutable because updateConfig may replace them whenever a
 * check-in's common options select another configuration.
 */
class CheckInController(
    config: Configuration,
    val context: ContextHolder3,
    val trackingInitFn: TrackingControllerFactory,
    logFilePath: String
) : ResultSink, TrackingController.Listener {

    /**
     * Event log, last-sent info and check-out info of the tracked trip. It is set by startTracking
     * or by resumeCurrentTrip and is null when no trip is tracked. stopSession detaches and
     * removes it.
     */
    var currentLocation: BundleBuilder? = null

    /**
     * Built by startSupervisor. onEvent and onNotificationAction reach it while it exists.
     * stopSession disables it, cancels its minute timer and clears it.
     */
    var session: TripMonitor? = null

    /**
     * Built with the session in startSupervisor. Its throttled flag is raised while a bundle is
     * being sent, and throttledUntil is pushed 300 seconds ahead when a send fails.
     */
    internal var trackingBundler: TrackingRequestBuilder? = null

    /**
     * Starts as the constructor's configuration. updateConfig swaps it for the registry's match on
     * organization, client, base URL and the check-in's common options.
     */
    var config: Configuration = config

    /**
     * Kept in insertion order. A delegate added twice is stored once, so it is called once per
     * notification.
     */
    val delegates: LinkedHashSet<ResultSink.Delegate> = LinkedHashSet()

    val tokenStore: TokenStore = TokenStore(config, context)

    /**
     * Holds the saved CheckInState, or null when no check-in is active. Saving null is how
     * stopSession ends a check-in.
     */
    val checkInStore: TripStore = TripStore(config, context)

    /**
     * With a SupervisorJob, a failing check-in, check-out or bundle job does not cancel the other
     * jobs launched here.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val log: MessageLog = MessageFactory.createSpan("CiBo", "name", "CiBo")

    /**
     * Lazy, so the notification settings are read from config on first use; a later updateConfig
     * does not change them.
     */
    val notificationHelper: NotificationHelper2 by lazy { NotificationHelper2(context, this.config.notifications, delegates) }

    /**
     * Built once from the constructor's base URL; updateConfig does not rebuild it.
     */
    val api: CheckInClient = CheckInClient(CheckInConfiguration(config.baseUrl), context.context)

    /**
     * Rebuilt by updateConfig only when the tracking configuration changes. stopSession,
     * checkOutAt and startTracking act on whichever controller is current.
     */
    var location: TrackingController = trackingInitFn.invoke(config.trackingConfiguration)

    /**
     * Returns null when nothing is stored. Because && binds before ||, the trip is copied with the
     * issuer and check-out location when validTo has passed or a check-out exists. For example, a
     * validTo one minute ago with no check-out still takes the copy.
     */
    override fun buildTrip(): CheckIn.Response? {
        log.debug { "buildTrip" }
        val state = checkInStore.get() ?: return null
        val trip = state.trip()
        val checkOut = state.checkOut
        val checkOutLocation = if (checkOut != null) {
            CheckOutLocation(checkOut.date, checkOut.stop)
        } else {
            null
        }
        // A validTo that fails to parse becomes null and so never counts as expired.
        val validTo = trip.validTo?.let { runCatching { XDateTimes.parseIso8601(it) }.getOrNull() }
        // An expired ticket or a started check-out marks the trip with the issuer and the check-out location
        if (validTo != null && validTo.compareTo(nowDateTime()) <= 0 || checkOutLocation != null) {
            return trip.copy(issuer = this.config.organization, checkOut = checkOutLocation)
        }
        return trip
    }

    /**
     * A stored check-out wins over the given stop: it is repeated with its own stop, type and
     * date.
     */
    override fun checkOutAtStop(stop: Stop) {
        log.notice { "checkOutAtStop: $stop" }
        val checkOut = checkInStore.get()?.checkOut
        if (checkOut != null) {
            checkOutAt(checkOut.stop, checkOut.type, checkOut.date)
            return
        }
        val list = ResultSink.stops
        // SelectedStopList when the stop's globalId is among the stops last loaded by
        // getNearbyStops; any other stop counts as typed in by name.
        val type: CheckOutPayload.CheckOutType = if (list.any { it.globalId == stop.globalId }) {
            CheckOutPayload.CheckOutType.SelectedStopList
        } else {
            CheckOutPayload.CheckOutType.NameInput
        }
        checkOutAt(stop, type)
    }

    /**
     * Does nothing but log when not checked in or when the stored payload gives no check-in data.
     */
    override fun checkOut() {
        log.notice { "checkOut" }
        if (!isCheckedIn()) {
            log.warning { "checkOut: not checked in" }
            return
        }
        val data = getCheckInData()
        if (data == null) {
            log.warning { "checkOut: no check-in data" }
            return
        }
        val events = currentLocation?.events?.readAll()
        // Takes the newest StopFound event and its first stop, falling back to the check-in stop
        // when there is no such event or the stop cannot be mapped.
        val locationEvent = events?.lastOrNull { it.type == LocationEvent.EventType.StopFound }
        val firstStop = locationEvent?.stops?.firstOrNull()
        val stop = if (firstStop != null) {
            StopMapper.toStop(firstStop) ?: data.stop
        } else {
            data.stop
        }
        log.notice { "checkOut at $stop" }
        // A check-out already begun is resumed with its saved stop, type, date and notification,
        // so the stop picked above is then only logged.
        val checkOut = checkInStore.get()?.checkOut
        if (checkOut != null) {
            checkOutAt(checkOut.stop, checkOut.type, checkOut.date, checkOut.notification)
        } else {
            checkOutAt(stop, CheckOutPayload.CheckOutType.SelectedStopList)
        }
    }

    /**
     * Rebuilds a session from stored state, for example after the process restarts. The callback
     * gets false when nothing is stored or the user is not entitled, otherwise true before
     * tracking restarts.
     */
    override fun resumeCurrentTrip(callback: ((Boolean) -> Unit)?) {
        scope.launch {
            val state = checkInStore.get()
            if (state == null) {
                callback?.invoke(false)
                return@launch
            }
            log.notice { "resumeCurrentTrip" }
            val data = CheckInData.fromPayload(state.checkInPayload)
            val trip = state.trip()
            // runCatching catches any failure of the entitlement fetch, including the !! on a null
            // reply, so the resume then goes on. Only an explicit not-entitled answer stops the
            // session.
            runCatching {
                val status = api.fetchEntitlement(requireAccessToken()).getOrNull()!!
                if (!status.entitled) {
                    stopSession()
                    callback?.invoke(false)
                    return@launch
                }
            }
            updateConfig(data)
            notifyDelegates(null) { it.checkInSucceeded(data, trip) }
            callback?.invoke(true)
            // With a check-out already stored, tracking is not restarted. Only a missing monitor
            // is recreated from the trip id, and its saved events seed the supervisor.
            if (state.checkOut != null) {
                if (currentLocation == null) {
                    val monitor = BundleBuilder(context, trip.tripId)
                    currentLocation = monitor
                    val list = monitor.events.readAll()
                    startSupervisor(state, list)
                }
                return@launch
            }
            // Otherwise tracking restarts with a Resume event; startTracking only re-checks
            // permission if it is already running.
            val event = LocationEvent(LocationEvent.EventType.Resume, trip.tripId)
            startTracking(state, event)
        }
    }

    /**
     * Action 0 is logged as continue journey, 1 as check out, and any other value as ok. The text
     * is added to the monitor's event log.
     */
    override fun onNotificationAction(code: Int, action: Int) {
        log.info { "onNotificationAction: $code, $action" }
        val messages = if (action == 0) {
            listOf("User selected 'continue journey' (Code $code)")
        } else if (action == 1) {
            listOf("User selected 'check out' (Code $code)")
        } else {
            listOf("User selected 'ok' (Code $code)")
        }
        val locationEvent = LocationEvent(LocationEvent.EventType.Notification, messages = messages)
        currentLocation?.events?.onEvent(locationEvent)
        val supervisor = session ?: return
        // Stops after logging when there is no session or the code matches no NotificationCode.
        val notificationCode = NotificationCode.entries.firstOrNull { it.code == code } ?: return
        // Each rule may answer the code and action; only the first answer is dispatched, marked to
        // dismiss.
        val list = supervisor.rules.mapNotNull { it.create(notificationCode, action) }
        if (list.isNotEmpty()) {
            supervisor.dispatchNotification(list.first().copy(shouldDismiss = true))
        }
    }

    override fun removeDelegate(delegate: ResultSink.Delegate) {
        log.trace("removeDelegate:") { delegate.toString() }
        delegates.remove(delegate)
    }

    /**
     * Deletes the stored token directly through the store's storage, then tells delegates even
     * when no token was stored. Check-in state is left as it is.
     */
    override fun logout() {
        log.debug { "logout" }
        val store = tokenStore
        if (store.get() != null) {
            store.log.info { "removing access token" }
            val storage = store.storage
            storage.edit().remove(store.key).commit()
        }
        notifyDelegates(null) { it.loggedOut() }
    }

    override fun getAccessToken(): String? {
        log.debug { "getAccessToken" }
        return tokenStore.get()?.accessToken
    }

    override fun isCheckedIn(): Boolean {
        log.debug { "isCheckedIn" }
        return checkInStore.get() != null
    }

    override fun getCheckInData(): CheckInData? {
        log.debug { "getCheckInData" }
        val payload = checkInStore.get()?.checkInPayload ?: return null
        return CheckInData.fromPayload(payload)
    }

    override fun addDelegate(delegate: ResultSink.Delegate) {
        log.trace("addDelegate:") { delegate.toString() }
        delegates.add(delegate)
    }

    /**
     * The coroutine job is given the controller so it can use its client and log; the result goes
     * to the callback.
     */
    override fun fetchTripInfo(id: Long, callback: TripInfoCallback) {
        log.info { "fetchTripInfo: $id" }
        // A missing or expired token is reported to the callback
        // synchronously, before any coroutine starts.
        val accessToken = try {
            requireAccessToken()
        } catch (e: ErrorException) {
            callback.invoke(null, e.error)
            return
        }
        scope.launch {
            CiBoTicketDetailsCoroutine(id, this@CheckInController, accessToken, callback).invoke()
        }
    }

    /**
     * Same token handling as fetchTripInfo, but asks for the trip status through
     * TicketDetailsFetchJob.
     */
    override fun fetchTripStatus(id: Long, callback: TripStatusCallback) {
        log.info { "fetchTripStatus: $id" }
        val accessToken = try {
            requireAccessToken()
        } catch (e: ErrorException) {
            callback.invoke(null, e.error)
            return
        }
        scope.launch {
            TicketDetailsFetchJob(this@CheckInController, id, accessToken, callback).run()
        }
    }

    /**
     * Picks the accounting part of the ticket details.
     */
    override fun getBalance(id: Long, callback: (SdkResult<CiBoTicketDetails>) -> Unit) = fetchAccounting(id, callback) { it.accounting }

    /**
     * Picks the deposit part of the same ticket-details reply.
     */
    override fun getDeposit(ticketId: Long, callback: (SdkResult<Deposit>) -> Unit) = fetchAccounting(ticketId, callback) { it.deposit }

    /** The part of the ticket's details that [part] picks; a reply without it is an invalid response. */
    private fun <T> fetchAccounting(id: Long, callback: (SdkResult<T>) -> Unit, part: (TicketDetailsResponse) -> T?) {
        log.info { "fetchAccounting: $id" }
        val accessToken = try {
            requireAccessToken()
        } catch (e: ErrorException) {
            // A token failure arrives in the result's error slot, without launching a request.
            callback(SdkResult(null, e))
            return
        }
        scope.launch {
            val result = api.fetchTicketDetails(TicketDetailsPayload(id), accessToken)
            val value = result.getOrNull()?.let(part)
            // A value means success. Otherwise the error is the request's own exception, or
            // InvalidResponse when the request succeeded but lacked the part, for example a reply
            // without a deposit.
            callback(SdkResult(value, if (value != null) null else result.exceptionOrNull() ?: ErrorException(Error(ErrorCode.InvalidResponse, null))))
        }
    }

    /**
     * Returns null on success and the error otherwise. Only an ErrorException from
     * saveAccessToken, such as a different profile during a check-in, counts as a failed login.
     */
    override fun loginWithToken(accessToken: String): Error? {
        log.debug { "loginWithToken" }
        var error: Error? = null
        try {
            saveAccessToken(accessToken)
            notifyDelegates(null) { it.loggedIn() }
        } catch (e: ErrorException) {
            log.exception(e) { "loginWithToken failed" }
            notifyDelegates(null) { it.loginFailed(e.error) }
            error = e.error
        }
        return error
    }

    /**
     * The configuration is updated before the token check, so the tracking controller fits the
     * requested options. An invalid token is reported even while another check-in runs.
     */
    override fun startCheckIn(withData: CheckInData) {
        // Captured before the job runs; it is used only in the final report log.
        val stops = ResultSink.stops
        log.notice { "startCheckIn: $withData" }
        updateConfig(withData)
        val accessToken = try {
            requireValidAccessToken()
        } catch (e: ErrorException) {
            notifyDelegates(null) { it.checkInFailed(e.error) }
            return
        }
        if (ResultSink.checkInRunning) {
            log.warning { "CheckIn already running" }
            return
        }
        // Set synchronously before launching, so a second call made before this job finishes is
        // refused. It is cleared on completion, whether the job succeeded, failed or was
        // cancelled.
        ResultSink.checkInRunning = true
        val job = scope.launch {
            val permissionError = withContext(Dispatchers.Default) { validateLocation() }
            if (permissionError != null) {
                // The message part of the pair is logged as a warning; the error part goes to the
                // delegates.
                notifyDelegates(permissionError.second) { it.checkInFailed(permissionError.first) }
                return@launch
            }
            val stopInfo = try {
                performCheckIn(withData.stop)
            } catch (e: ErrorException) {
                notifyDelegates(null) { it.checkInFailed(e.error) }
                return@launch
            }
            // Every check-in carries the library version option, plus the stop's products as a
            // JSON list under stop_nets when the matched stop has any.
            val baseCommonOptions = buildList {
                add(OptionPayload("lib_version", "3.0.3"))
                val nets = stopInfo.products
                if (nets != null) {
                    val json = Json.encodeToString(ListSerializer(LocationEvent.StopInfo.Product.serializer()), nets)
                    add(OptionPayload("stop_nets", json))
                }
            }
            // The stop is rebuilt from the matched stop info, so the payload carries the
            // server-side name and id rather than the caller's.
            val stop = StopMapper.toStop(stopInfo)!!
            val checkInData = withData.copy(stop = stop)
            val longitude = stop.lon
            val latitude = stop.lat
            // Empty when either latitude or longitude is missing.
            val coordinates = if (longitude != null && latitude != null) {
                listOf(Coordinate(latitude, longitude))
            } else {
                emptyList()
            }
            // A ticket date that fails to parse is sent as null rather than failing the check-in.
            val travellers = withData.passengers?.map { traveller ->
                val tickets = traveller.existingTickets?.map { ticket ->
                    val validFrom = ticket.validFrom?.let { runCatching { XDateTimes.parseIso8601(it) }.getOrNull() }
                    val validTo = ticket.validTo?.let { runCatching { XDateTimes.parseIso8601(it) }.getOrNull() }
                    val options = ticket.commonOptions?.map { OptionPayload(it.name, it.value) }
                    CheckInPayload.ExistingTicket(ticket.ticketName, ticket.ticketId, ticket.areaNumber, validFrom, validTo, options)
                }
                CheckInPayload.Passenger(traveller.attributeKey, traveller.num, traveller.usage, tickets)
            }
            val options = checkInData.commonOptions?.map { OptionPayload(it.name, it.value) }
            // Base options come first, then the caller's, so both lists reach the payload.
            val commonOptions = baseCommonOptions + (options ?: emptyList())
            val payload = CheckInPayload(
                checkInData.numAdults,
                checkInData.numChildren,
                checkInData.numBikes,
                checkInData.numAnimals,
                stop.name,
                stop.globalId,
                coordinates,
                checkInData.firstClass,
                checkInData.discountCard,
                travellers,
                commonOptions
            )
            // A null response means sendCheckIn has already told the delegates.
            val response = sendCheckIn(payload, accessToken) ?: return@launch
            val trip = response
            // A failed confirmation has already been reported, and the state is never saved, so
            // isCheckedIn stays false.
            if (!confirmCheckIn(trip.tripId, accessToken, false)) {
                return@launch
            }
            val token = tokenStore.get()
            // The current token is stored with the trip, so saveAccessToken can compare profiles
            // while this check-in lasts.
            val state = CheckInState(payload, response, null, token?.accessToken, null)
            checkInStore.save(state)
            notifyDelegates(null) { it.checkInSucceeded(checkInData, trip) }
            // The Start event is placed at the stop's coordinate and carries the matched stop
            // info.
            val eventLocation = LocationEvent.Location(payload.coord.first(), null, null, "checkin")
            val event = LocationEvent(LocationEvent.EventType.Start, trip.tripId, eventLocation, stops = listOf(stopInfo))
            startTracking(state, event)
            log.report("CheckIn") { "stops: $stops" }
        }
        job.invokeOnCompletion { ResultSink.checkInRunning = false }
    }

    /**
     * Checks, in order, when-in-use permission, GPS enabled, and precise location. It returns the
     * first failure as an error with a log message, or null when all pass.
     */
    suspend fun validateLocation(): Pair<Error, String>? {
        val holder = ContextHolder(context.context)
        if (!LocationPermissions.hasLocationPermission(holder, PermissionLevel.WHEN_IN_USE)) {
            val error = Error(ErrorCode.MissingLocationPermission, CheckType.CheckIn)
            return Pair(error, "CheckIn requires location authorization status 'When in use'.")
        }
        if (!withContext(Dispatchers.Default) { LocationPermissions.isGpsEnabled(holder) }) {
            val error = Error(ErrorCode.LocationServicesDisabled, CheckType.CheckIn)
            return Pair(error, "CheckIn requires location services enabled.")
        }
        if (withContext(Dispatchers.Default) { LocationPermissions.isLocationPermissionDenied(holder) }) {
            val error = Error(ErrorCode.ReducedAccuracyLocations, CheckType.CheckIn)
            return Pair(error, "CheckIn requires precise locations.")
        }
        return null
    }

    /**
     * Among the stops near the stop's coordinate, the first whose id or globalId equals the stop's
     * globalId is taken. The match must also lie in the configured area of validity.
     */
    suspend fun performCheckIn(stop: Stop): LocationEvent.StopInfo {
        val coordinate = stop.toCoordinate()
        if (coordinate == null) {
            log.error("CheckIn") { "Stop $stop has no coordinate" }
            // Thrown errors are caught by startCheckIn and given to the delegates as
            // checkInFailed.
            throw ErrorException(Error(ErrorCode.StopNotMatchingCoordinate, CheckType.CheckIn))
        }
        val stopId = stop.globalId
        val stopInfo = withContext(Dispatchers.Default) {
            location.gisProvider.stopsNear(coordinate)
                .firstOrNull { candidate -> candidate.id == stopId || candidate.globalId == stopId }
        }
        if (stopInfo == null) {
            log.error("CheckIn") { "No stop matching $stop at $coordinate" }
            throw ErrorException(Error(ErrorCode.StopNotMatchingCoordinate, CheckType.CheckIn))
        }
        if (!this.config.areaOfValidity.accepts(stopInfo)) {
            val name = stopInfo.name ?: stopInfo.fallbackName
            val id = stopInfo.id ?: stopInfo.fallbackGlobalId
            log.error("CheckIn") { "Invalid traffic network for $name ($id)" }
            throw ErrorException(Error(ErrorCode.InvalidTrafficNetwork, CheckType.CheckIn))
        }
        return stopInfo
    }

    /**
     * Returns the response, or null after telling delegates of the failure. Every failure is
     * expected to carry an ErrorException.
     */
    suspend fun sendCheckIn(payload: CheckInPayload, accessToken: String): CheckIn.Response? {
        log.debug { "sendCheckIn" }
        val result = api.postCheckIn(payload, accessToken)
        val failed = result.isFailure
        var error: Error? = if (failed) (result.exceptionOrNull() as ErrorException).error else null
        if (error != null) {
            // Server code -1064 reports a stop outside the supported traffic network
            if (error.code == -1064) {
                // The server error is kept as the cause of the mapped error.
                error = Error(ErrorCode.InvalidTrafficNetwork, CheckType.CheckIn, error)
            }
            val reported: Error = error
            notifyDelegates("CheckIn failed! $reported") { it.checkInFailed(reported) }
            return null
        }
        return if (!failed) result.getOrNull() else null
    }

    /**
     * Returns null on success or the server's error. The bundler is marked throttled only for the
     * duration of the request.
     */
    suspend fun sendBundle(bundle: Pair<TrackingRequest, BundleBuilder.LastSentInfo>, accessToken: String): Error? {
        log.debug { "sendBundle" }
        trackingBundler?.throttled = true
        val result = api.fetchTrackingBundle(bundle.first, accessToken)
        trackingBundler?.throttled = false
        if (result.isSuccess) {
            val monitor = currentLocation
            if (monitor != null) {
                val lastSentInfo = bundle.second
                val store = monitor.lastSent
                // The last-sent record is rewritten from scratch as JSON, and the monitor's
                // in-memory copy then matches what was stored.
                store.remove()
                store.create()
                store.write(Json.encodeToString(BundleBuilder.LastSentInfo.serializer(), lastSentInfo))
                monitor.lastSentInfo = lastSentInfo
            }
            return null
        }
        val error = (result.exceptionOrNull() as ErrorException).error
        // After a failure the bundler waits 300 seconds, counted from now.
        trackingBundler?.throttledUntil = nowDateTime().plusSeconds(300)
        return error
    }

    /**
     * When the controller is already running and a session exists, only the location permission is
     * checked again. That keeps a resume from building a second monitor.
     */
    fun startTracking(state: CheckInState, event: LocationEvent) {
        log.debug { "startTracking" }
        val supervisor = session
        val controller = location
        if (controller.isRunning() && supervisor != null) {
            supervisor.checkLocationPermission()
            return
        }
        val trip = state.trip()
        // A fresh monitor is registered on the controller and becomes current before the events
        // are read. The supervisor therefore sees the saved events followed by the new one.
        val monitor = BundleBuilder(context, trip.tripId)
        monitor.registerListeners(controller)
        currentLocation = monitor
        controller.addListener(this)
        val events = currentLocation?.events?.readAll()
        val list = (events ?: emptyList()) + listOf(event)
        controller.start(event)
        startSupervisor(state, list)
    }

    /**
     * Needs currentLocation set; without it nothing is built. It replaces both the bundler and the
     * TripMonitor for the trip in state.
     */
    fun startSupervisor(state: CheckInState, list: List<LocationEvent>) {
        log.debug { "startSupervisor" }
        val monitor = currentLocation
        if (monitor == null) {
            log.error("StartSupervisor") { "No trip monitor running" }
            return
        }
        val gis = location.gisProvider
        val trip = state.trip()
        // The user agrees to the tracking of a trip by checking in.
        val currentTrip = CurrentTrip(trip, trip.validFrom ?: nowDateTime().toString(), DataAgreement(true, nowDateTime()))
        // The bundler is tied to the GIS data version and the current monitor, so it must be
        // rebuilt whenever the monitor changes.
        trackingBundler = TrackingRequestBuilder(this.config, gis.dataVersion, currentTrip, monitor)
        session = TripMonitor(Trip(trip.tripId, state.stop), gis, this.config, ContextHolder(context.context), list) { result, _ ->
            val notification = result.notification
            if (notification != null) {
                // In the app while it is in front (through the delegates), else as a system notification.
                notificationHelper.show(notification, false)
            }
        }
    }

    /**
     * A non-null msg is logged as a warning before anyone is told. InternalListener is called
     * first, outside the try.
     */
    fun notifyDelegates(msg: String?, block: (ResultSink.Delegate) -> Unit) {
        if (msg != null) {
            log.warning { msg }
        }
        block(InternalListener)
        // Iterates a copy, so delegates may add or remove delegates during the call. One
        // delegate's exception is logged and the rest still run.
        for (listener in delegates.toList()) {
            try {
                block(listener)
            } catch (e: Throwable) {
                log.exception(e) { "Delegate $listener failed" }
            }
        }
    }

    /**
     * Stops the controller and disables the supervisor before clearing stored state. After this,
     * isCheckedIn is false and a new check-out may start.
     */
    fun stopSession() {
        log.info { "stopSession" }
        trackingBundler?.throttled = true
        location.removeListener(this)
        location.stop()
        val supervisor = session
        if (supervisor != null) {
            supervisor.enabled = false
            val watchdog = supervisor.minuteTimer
            if (watchdog != null) {
                watchdog.timer.cancel()
            }
            supervisor.minuteTimer = null
        }
        session = null
        checkInStore.save(null)
        ResultSink.checkOutRunning = false
        currentLocation?.detach(location)
        currentLocation?.remove()
        currentLocation = null
        trackingBundler = null
        // With null, the configuration is looked up again without any check-in options.
        updateConfig(null)
    }

    /**
     * Nothing changes when the registry returns an equal configuration. A new TrackingController
     * is built only when the tracking part differs.
     */
    fun updateConfig(gf: CheckInData?) {
        val configuration = this.config
        val organization = configuration.organization
        val list = gf?.commonOptions ?: emptyList()
        val updatedConfiguration = ConfigRegistry().search(organization, configuration.client, configuration.baseUrl, list)
        if (updatedConfiguration != this.config) {
            if (updatedConfiguration.trackingConfiguration != this.config.trackingConfiguration) {
                location = trackingInitFn.invoke(updatedConfiguration.trackingConfiguration)
            }
            this.config = updatedConfiguration
        }
    }

    /**
     * The session sees every event, even after check-out. A bundle is sent only when checked in,
     * the bundler builds one, and a token is stored.
     */
    override fun onEvent(event: LocationEvent) {
        log.debug { "onTrackingEvent" }
        session?.onStopUpdate(event)
        if (!isCheckedIn()) return
        val bundle = trackingBundler?.buildTrackingRequest(context, false) ?: return
        log.debug { "sending tracking bundle" }
        val token = tokenStore.get() ?: return
        // Raised before the launch, so events arriving before sendBundle starts find the bundler
        // already throttled.
        trackingBundler?.throttled = true
        scope.launch {
            sendBundle(bundle, token.accessToken)
        }.invokeOnCompletion { }
    }

    /**
     * Returns the launched check-out job, or null when a check fails or a check-out is already
     * running. With the default logout = true, every shown caller notifies delegates.
     */
    fun checkOutAt(
        stop: Stop,
        type: CheckOutPayload.CheckOutType,
        date: DateTimeValue = nowDateTime(),
        notification: Notification? = null,
        logout: Boolean = true
    ): Job? {
        val store = checkInStore
        val state = store.get()
        val trip = state?.trip()
        val noPriorCheckOut = store.get()?.checkOut == null
        // Delegates are kept silent only when a check-out was already stored and logout is false.
        val shouldNotify = noPriorCheckOut || logout
        if (state != null && trip != null) {
            val coordinate = stop.toCoordinate()
            if (coordinate == null) {
                val cause = Error(1, "Stop is missing lat / lon values.", null)
                val error = Error(ErrorCode.StopNotMatchingCoordinate, CheckType.CheckOut, cause)
                log.error("CheckOut") { "Stop $stop has no coordinate" }
                if (shouldNotify) {
                    notifyDelegates(null) { it.checkOutFailed(error) }
                }
                return null
            }
            val stopId = stop.globalId
            // Same stop matching as performCheckIn, but run on the caller's thread.
            val stopInfo = location.gisProvider.stopsNear(coordinate).firstOrNull { candidate ->
                candidate.id == stopId || candidate.globalId == stopId
            }
            if (stopInfo == null) {
                log.error("CheckOut") { "No stop matching $stop at $coordinate" }
                val error = Error(ErrorCode.StopNotMatchingCoordinate, CheckType.CheckOut)
                if (shouldNotify) {
                    notifyDelegates(null) { it.checkOutFailed(error) }
                }
                return null
            }
            val accessToken = try {
                requireAccessToken()
            } catch (e: ErrorException) {
                if (shouldNotify) {
                    notifyDelegates(null) { it.checkOutFailed(e.error) }
                }
                return null
            }
            // Checked only after stop and token pass, so those failures are reported even while a
            // check-out runs.
            if (ResultSink.checkOutRunning) {
                log.warning { "CheckOut already running" }
                return null
            }
            ResultSink.checkOutRunning = true
            val checkOut = state.checkOut
            // Only the first check-out is stored, stamped now, with a CheckOutStarted notification
            // when none is given. Repeats reuse it.
            if (checkOut == null) {
                val info = CheckInState.CheckOut(
                    type,
                    nowDateTime(),
                    stop,
                    notification ?: Notification.create(NotificationCode.CheckOutStarted, true, stop)
                )
                val updated = CheckInState(state.checkInPayload, state.checkInResponse, state.stop, state.accessToken, info)
                store.save(updated)
            }
            // Falls back to empty strings when the matched stop has no name or id at all.
            val name = stopInfo.name ?: stopInfo.fallbackName ?: ""
            val id = stopInfo.globalId ?: stopInfo.id ?: stopInfo.fallbackGlobalId ?: ""
            val coordinates = listOf(stopInfo.coordinate!!)
            val options = buildList {
                add(OptionPayload("lib_version", "3.0.3"))
                val nets = stopInfo.products
                if (nets != null) {
                    val json = Json.encodeToString(ListSerializer(LocationEvent.StopInfo.Product.serializer()), nets)
                    add(OptionPayload("stop_nets", json))
                }
            }
            val payload = CheckOutPayload(
                name,
                id,
                coordinates,
                trip.tripId,
                date.toString(),
                type,
                CheckOutPayload.Source.JourneyPlannerResult,
                options
            )
            // Check-out info is recorded only for a first check-out picked from the stop list.
            if (checkOut == null && type == CheckOutPayload.CheckOutType.SelectedStopList) {
                val monitor = currentLocation
                if (monitor != null) {
                    val info = CheckOutInfo(nowDateTime(), type)
                    monitor.checkOutInfo.add(info)
                }
            }
            // The Stop event is logged before the final bundle is built below.
            val monitor = currentLocation
            if (monitor != null) {
                val eventLocation = LocationEvent.Location(stopInfo.coordinate, null, null, "checkout")
                val event = LocationEvent(LocationEvent.EventType.Stop, location = eventLocation, stops = listOf(stopInfo))
                monitor.events.onEvent(event)
            }
            val bundle = trackingBundler?.buildTrackingRequest(context, true)
            log.info { "CheckOut" }
            // Tracking input is cut off before the network calls, so no more events reach this
            // controller.
            location.removeListener(this)
            currentLocation?.detach(location)
            // Sends the final bundle, ignoring its result, then the check-out. On success the
            // session is stopped; on failure the stored check-out stays, so a later call repeats
            // it.
            val job = scope.launch {
                if (bundle != null) {
                    sendBundle(bundle, accessToken)
                }
                val result = api.postCheckOut(payload, accessToken)
                val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
                if (error == null) {
                    stopSession()
                    if (shouldNotify) {
                        notifyDelegates(null) { it.checkOutSucceeded(stopInfo) }
                    }
                } else if (shouldNotify) {
                    notifyDelegates("CheckOut failed! $error") { it.checkOutFailed(error) }
                }
            }
            job.invokeOnCompletion { ResultSink.checkOutRunning = false }
            return job
        }
        // Without a stored check-in, the session is still torn down and an InternalError is
        // reported.
        log.error("CheckOut") { "CheckOut without active CheckIn" }
        stopSession()
        val error = Error(ErrorCode.InternalError, CheckType.CheckOut)
        if (shouldNotify) {
            notifyDelegates(null) { it.checkOutFailed(error) }
        }
        return null
    }

    /**
     * The stops near the user (NearbyStopsLoader: within 500 m of the GPS position, mock or
     * inaccurate positions refused, and the stops of the beacons heard where the tracking uses
     * BLE), kept in [ResultSink.stops] as the list a check-out stop is picked from.
     */
    override fun getNearbyStops(callback: CurrentTripCallback) {
        log.info { "getNearbyStops" }
        scope.launch {
            val context = context.context
            val backend = Backend(location.gisProvider)
            // A failed permission check ends the lookup; no stops are searched.
            val stops = runCatching { NearbyStopsLoader.checkLocationPermissions(context) }.mapCatching {
                val beaconStops = NearbyStopsLoader.getNearbyBleStops(backend, config, context).getOrDefault(emptyList())
                val gpsStops = NearbyStopsLoader.getNearbyGpsStops(backend, config, context)
                // The beacons' stops come first; a failed GPS lookup counts only when no beacon named a stop.
                if (beaconStops.isEmpty()) gpsStops.getOrThrow() else (beaconStops + gpsStops.getOrDefault(emptyList())).distinctBy { it.globalId }
            }.onFailure { if (it is kotlinx.coroutines.CancellationException) throw it }
            // Failures that are not an ErrorException are reported as InternalError.
            val error = stops.exceptionOrNull()?.let { (it as? ErrorException)?.error ?: Error(ErrorCode.InternalError) }
            when {
                error != null -> callback(null, error)
                // An empty result leaves the previously stored stops in place.
                stops.getOrThrow().isEmpty() -> callback(null, Error(ErrorCode.NoStopsNearby))
                else -> {
                    ResultSink.stops = stops.getOrThrow()
                    callback(stops.getOrThrow(), null)
                }
            }
        }
    }

    /**
     * Throws UserNotLoggedIn when no token is stored, and AccessTokenExpired when it has expired.
     * A token whose expiry equals now still counts as valid.
     */
    fun requireAccessToken(): String {
        log.debug { "requireAccessToken" }
        val store = tokenStore
        val token = store.get()
        if (token == null) {
            log.warning { "User not logged in" }
            throw ErrorException(Error(ErrorCode.UserNotLoggedIn))
        }
        val token2 = store.get()
        if (token2 != null && token2.expires >= nowDateTime()) {
            return token.accessToken
        }
        log.warning { "Access token expired" }
        throw ErrorException(Error(ErrorCode.AccessTokenExpired))
    }

    /**
     * Runs the expiry check of requireAccessToken a second time against the stored token.
     */
    fun requireValidAccessToken(): String {
        log.debug { "requireValidAccessToken" }
        val token = requireAccessToken()
        val token2 = tokenStore.get()
        if (token2 != null && token2.expires >= nowDateTime()) {
            return token
        }
        log.warning { "Access token expired" }
        throw ErrorException(Error(ErrorCode.AccessTokenExpired))
    }

    /**
     * Without an active check-in, any token is saved. With one, both tokens' sub claims must
     * match; if either fails to parse as a JWT, the comparison is skipped and the token is saved.
     */
    fun saveAccessToken(accessToken: String) {
        log.debug { "saveAccessToken" }
        val activeToken = checkInStore.get()?.accessToken
        val store = tokenStore
        if (activeToken == null) {
            store.save(accessToken)
            return
        }
        val active = runCatching { JWT.parse(activeToken) }.getOrNull()
        val next = runCatching { JWT.parse(accessToken) }.getOrNull()
        // A running check-in must keep the same profile
        if (active != null && next != null && active.payload.sub != next.payload.sub) {
            throw ErrorException(Error(ErrorCode.NonMatchingProfileIdForActiveCheckIn))
        }
        store.save(accessToken)
    }

    suspend fun confirmCheckIn(tripId: String, accessToken: String, isRetry: Boolean): Boolean {
        log.debug { "confirmCheckIn" }
        val result = api.checkInConfirmed(CheckInConfirmation(tripId, isRetry), accessToken)
        if (result.isSuccess) {
            if (isRetry) {
                log.info { "CheckIn confirmed on retry" }
            }
            return true
        }
        // Every failed confirmation is expected to carry an ErrorException.
        val error = (result.exceptionOrNull() as ErrorException).error
        if (isRetry) {
            // A failed retry is only logged; the caller reports the first error.
            log.error(error.message) { "CheckInConfirmed failed again" }
            return false
        }
        // A first failure retries exactly once with isRetry set; the retry never recurses, so
        // there are at most two calls. A successful retry returns true; otherwise delegates are
        // told of the first failure and false is returned.
        if (confirmCheckIn(tripId, accessToken, true)) {
            return true
        }
        notifyDelegates("CheckInConfirmed failed! $error") { it.checkInConfirmationFailed(error) }
        return false
    }
}
