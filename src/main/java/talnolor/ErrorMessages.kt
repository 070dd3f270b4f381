/*
 * Turns error codes and notification keys into user-facing German or English text, with each error
 * message tagged by a numeric code. A nested map holds one key-to-text table per language code,
 * and translate picks the table for a requested or device language and reads one key from it.
 * getErrorMessage builds keys through MessageKeys and tries three entries in turn: the one for the
 * given check type, then the one without a check type, then the unknown-error text. The winning
 * text goes through appendErrorCode. The only shared state is that map, which is built once when
 * the object initializes and is only read afterward, so the calls can be made in any order.
 */
package talnolor

import java.util.Locale

/**
 * Because this is an object, the tables are built on the first access to any member and kept for
 * the life of the process. Every member is either a lookup into that read-only data or a string
 * join, so concurrent callers share nothing mutable.
 */
object ErrorMessages {
    // Looks up the text for the given language, falling back to English when that language has no table.
    fun translate(key: String, languageCode: String? = null): String? {
        // When no language is given, the JVM default locale is read at call time, so a locale
        // change while the app runs affects the next lookup. Locale.language yields a lowercase
        // code such as "de" even for a de_AT locale, which matches the table keys. An explicit
        // argument is compared exactly, so "DE" or "de-AT" finds no table and drops to English.
        val lc = languageCode ?: Locale.getDefault().language
        // The English fallback applies only when a whole language is missing. For example, "fr"
        // has no entry, so the "en" table is used. With the map as listed, the right side of the
        // elvis is present, so table is null only if "en" were removed.
        val table = translationTable[lc] ?: translationTable["en"]
        // The key is looked up only in the chosen table. A key missing from the German table is
        // not retried in English, so this returns null and callers such as getErrorMessage move to
        // their own next fallback. Texts come back verbatim, with placeholders still in them.
        // Notification texts use percent-wrapped tokens such as %Stop% or %MaxDuration%, while
        // Notification.Service.CheckedIn uses hyphen-wrapped ones such as -time-, so whoever
        // substitutes them must match the style of that key.
        return table?.get(key)
    }

    /**
     * Outer keys are the language codes that translate matches. Inner keys come from
     * MessageKeys.errorKey, MessageKeys.notificationKey or literal "Notification..." names. With
     * mapOf, a key listed twice keeps only its last text and raises no error, so check that a new
     * key, including its check-type variant, is not already present. Because object properties
     * initialize in textual order, a property initializer placed above this one that called
     * translate would find this field still unset. Keep both tables in step, since a key present
     * only in English yields null under a German locale rather than the English text.
     */
    private val translationTable = mapOf(
        "de" to mapOf(
            MessageKeys.errorKey(ErrorCode.ActiveCheckIn) to "Sie haben auf einem anderen Gerät eine gültige Fahrterlaubnis. Bitte checken Sie auf dem anderen Gerät zuerst aus um erneut hier einzuchecken",
            MessageKeys.errorKey(ErrorCode.CouldNotGetCurrentPosition) to "Ihre aktuelle Position konnte nicht bestimmt werden.",
            MessageKeys.errorKey(ErrorCode.DetectedMockLocation) to "Es wird versucht, die GPS Position mittels Drittsoftware zu manipulieren. Dies ist aufgrund der Nutzungsbedingungen nicht gestattet.",
            MessageKeys.errorKey(ErrorCode.InvalidTrafficNetwork, CheckType.CheckIn) to "Die ausgewählte Haltestelle liegt außerhalb des Tarifgebietes. Ein Check-in Prozess ist daher nicht möglich.",
            MessageKeys.errorKey(ErrorCode.InvalidTrafficNetwork) to "Die ausgewählte Haltestelle liegt außerhalb des Tarifgebietes.",
            MessageKeys.errorKey(ErrorCode.LocationServicesDisabled, null) to "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones.",
            MessageKeys.errorKey(ErrorCode.LocationServicesDisabled, CheckType.CheckIn) to "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones, um einchecken zu können.",
            MessageKeys.errorKey(ErrorCode.LocationServicesDisabled, CheckType.CheckOut) to "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones, um auschecken zu können.",
            MessageKeys.errorKey(ErrorCode.MissingLocationPermission, null) to "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung.",
            MessageKeys.errorKey(ErrorCode.MissingLocationPermission, CheckType.CheckIn) to "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung, um einchecken zu können.",
            MessageKeys.errorKey(ErrorCode.MissingLocationPermission, CheckType.CheckOut) to "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung, um auschecken zu können.",
            MessageKeys.errorKey(ErrorCode.NoActiveCheckIn) to "Sie haben diese Fahrt bereits beendet.",
            MessageKeys.errorKey(ErrorCode.NoInternetConnection) to "Es konnte keine Verbindung zum Internet hergestellt werden.",
            MessageKeys.errorKey(ErrorCode.NoInternetConnection, CheckType.CheckIn) to "Es konnte keine Verbindung zum Internet hergestellt werden. Ein Check-in Prozess ist daher nicht möglich.",
            MessageKeys.errorKey(ErrorCode.NoInternetConnection, CheckType.CheckOut) to "Es konnte keine Verbindung zum Internet hergestellt werden. Ein Check-out Prozess ist daher nicht möglich.",
            MessageKeys.errorKey(ErrorCode.NoOrderWindowAvailable) to "Für diesen Anfragezeitraum stehen keine Daten bereit.",
            MessageKeys.errorKey(ErrorCode.NoPaymentProviderAvailable) to "Kein Bezahlverfahren hinterlegt.",
            MessageKeys.errorKey(ErrorCode.NoPaymentProviderAvailableForUser) to "Kein Bezahlverfahren hinterlegt.",
            MessageKeys.errorKey(ErrorCode.NoStopsNearby) to "Sie befinden sich nicht in der Nähe einer Haltestelle.",
            MessageKeys.errorKey(ErrorCode.NoStopsNearby, CheckType.CheckIn) to "Sie befinden sich nicht in der Nähe einer Haltestelle. Um einzuchecken begeben Sie sich bitte zur Starthaltestelle.",
            MessageKeys.errorKey(ErrorCode.NoStopsNearby, CheckType.CheckOut) to "Sie befinden sich nicht in der Nähe einer Haltestelle. Um auszuchecken begeben Sie sich bitte zur Endhaltestelle.",
            MessageKeys.errorKey(ErrorCode.ReducedAccuracyLocations) to "Bitte gewähren Sie den Zugriff auf Ihren genauen Standort.",
            MessageKeys.errorKey(ErrorCode.RequestFailed) to "Ihre Anfrage ist fehlgeschlagen. Bitte versuchen Sie es erneut.",
            MessageKeys.errorKey(ErrorCode.RequestTimeOut) to "Zeitüberschreitung der Anforderung. Bitte versuchen Sie es erneut.",
            MessageKeys.errorKey(ErrorCode.StopNotMatchingCoordinate) to "Die Koordinaten der übergebenen Haltestelle sind nicht korrekt.",
            MessageKeys.errorKey(ErrorCode.UnknownError) to "Bei der Bearbeitung Ihrer Anfrage ist ein Fehler aufgetreten. Bitte versuchen sie es zu einem späteren Zeitpunkt noch einmal.",
            MessageKeys.errorKey(ErrorCode.UserBlocked) to "Sie sind im TicketShop gesperrt. Bitte kontaktieren Sie den Support.",
            MessageKeys.errorKey(ErrorCode.UserDataOrganizationNameNotAvailable) to "Ihre Nutzerdaten können nicht vollständig geladen wurden. Bitte melden Sie sich in der App ab und erneut an. Hinweis: Sie benötigen dafür Ihr aktuelles Passwort.",
            MessageKeys.errorKey(ErrorCode.UserDataOrganizationNameNotAvailable, CheckType.CheckIn) to "Sie können sich nicht einchecken, weil Ihre Nutzerdaten nicht vollständig geladen wurden. Bitte melden Sie sich in der App ab und erneut an. Hinweis: Sie benötigen dafür Ihr aktuelles Passwort.",
            MessageKeys.errorKey(ErrorCode.PriceCalculation) to "Es ist ein Fehler bei der Preisberechnung aufgetreten.",
            MessageKeys.errorKey(ErrorCode.UserNotLoggedIn) to "Bitte melden Sie sich an.",
            MessageKeys.errorKey(ErrorCode.UserNotLoggedIn, CheckType.CheckIn) to "Bitte melden Sie sich an um einzuchecken.",
            MessageKeys.notificationKey(NotificationCode.CheckOutFinished) to "Sie wurden am %Date% um %Time% Uhr an der Haltestelle %Stop% erfolgreich ausgecheckt.",
            MessageKeys.notificationKey(NotificationCode.CheckOutStarted) to "Sie werden jetzt an der Haltestelle %Stop% ausgecheckt.",
            MessageKeys.notificationKey(NotificationCode.DetectedMockLocation) to "Es wurde versucht, die GPS Position mittels Drittsoftware zu manipulieren. Dies ist aufgrund der Nutzungsbedingungen nicht gestattet. Sie werden daher ausgecheckt. Ihre Ticketinformationen und Preise können Sie sich über \"Meine Fahrten\" ansehen.",
            MessageKeys.notificationKey(NotificationCode.ExitVehicleNoTransitStationBeOut) to "Sie haben Ihr Ziel erreicht, Sie werden ausgecheckt.",
            MessageKeys.notificationKey(NotificationCode.ExitVehicleNoTransitStationSuggestion) to "Sind Sie aus dem Fahrzeug ausgestiegen? Denken Sie daran sich am Ende der Fahrt auszuchecken.",
            MessageKeys.notificationKey(NotificationCode.LeftValidTrafficNetwork) to "Sie haben das Tarifgebiet verlassen. Sie haben kein gültiges Ticket mehr für diese Fahrt.",
            MessageKeys.notificationKey(NotificationCode.LeftValidTrafficNetworkWarning) to "Sie werden bald das Tarifgebiet verlassen.",
            MessageKeys.notificationKey(NotificationCode.MaxStopStayDurationExceeded) to "Sie haben die maximale Wartezeit von %MaxDuration% Minuten überschritten. Sie werden jetzt ausgecheckt. Falls Sie Ihre Fahrt fortsetzen wollen, müssen Sie sich erneut einchecken.",
            MessageKeys.notificationKey(NotificationCode.MaxStopStayDurationExceededLastWarning) to "Sie haben seit %CurrentDuration% Minuten den Standort nicht verlassen. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets und Sie werden automatisch ausgecheckt. Danach müssen Sie sich erneut einchecken!",
            MessageKeys.notificationKey(NotificationCode.MaxStopStayDurationExceededWarning) to "Sie haben seit %CurrentDuration% Minuten den Standort nicht verlassen. Wollen Sie die Fahrt fortsetzen?",
            MessageKeys.notificationKey(NotificationCode.MaxTravelTimeExceeded) to "Sie haben die maximale Fahrzeit von %MaxDuration% Minuten überschritten. Sie werden jetzt ausgecheckt. Falls Sie Ihre Fahrt fortsetzen wollen, müssen Sie sich erneut einchecken.",
            MessageKeys.notificationKey(NotificationCode.MaxTravelTimeExceededLastWarning) to "Sie sind seit %CurrentDuration% Minuten mit Bussen und Bahnen unterwegs. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets und Sie werden automatisch ausgecheckt. Danach müssen Sie sich erneut einchecken!",
            MessageKeys.notificationKey(NotificationCode.MaxTravelTimeExceededWarning) to "Sie sind seit %CurrentDuration% Minuten mit Bussen und Bahnen unterwegs. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets.",
            MessageKeys.notificationKey(NotificationCode.MissingLocationPermission) to "Fehlende Zugriffsberechtigung auf die Ortungsdienste. Sie werden jetzt ausgecheckt.",
            MessageKeys.notificationKey(NotificationCode.RemindToCheckOut) to "Sind Sie noch mit Bus und Bahn unterwegs? Wollen Sie die Fahrt fortsetzen?",
            MessageKeys.notificationKey(NotificationCode.StoppedUsingPublicTransportBeOut) to "Sie werden jetzt an der Haltestelle %Stop% ausgecheckt.",
            MessageKeys.notificationKey(NotificationCode.StoppedUsingPublicTransportSuggestion) to "Sind Sie aus dem Fahrzeug ausgestiegen? Denken Sie daran sich am Ende der Fahrt auszuchecken.",
            MessageKeys.notificationKey(NotificationCode.StoppedUsingPublicTransportWarning) to "Offensichtlich sind Sie nicht mehr mit Bus und Bahn unterwegs. Sie werden in 2 Minuten an der Haltestelle %Stop% ausgecheckt.",
            "Notification.Action.CheckOut" to "Auschecken",
            "Notification.Action.Continue" to "Weiterfahren",
            "Notification.Action.Close" to "Schließen",
            "Notification.Service.Started" to "Ihr Check-In wird verarbeitet...",
            "Notification.Service.CheckedIn" to "Check-In aktiv seit -time- Uhr am -date- ab -from-"
        ),
        "en" to mapOf(
            MessageKeys.errorKey(ErrorCode.ActiveCheckIn) to "You have a valid ticket on another device. Please check out on the other device first to check in here again.",
            MessageKeys.errorKey(ErrorCode.CouldNotGetCurrentPosition) to "Your current position could not be determined.",
            MessageKeys.errorKey(ErrorCode.PriceCalculation) to "An error occurred while calculating the price.",
            MessageKeys.errorKey(ErrorCode.DetectedMockLocation) to "An attempt is being made to manipulate the GPS location using third party software. This is not allowed due to the terms of use.",
            MessageKeys.errorKey(ErrorCode.InvalidTrafficNetwork, CheckType.CheckIn) to "The selected stop is outside the fare area. Therefore, a check-in process is not possible.",
            MessageKeys.errorKey(ErrorCode.InvalidTrafficNetwork) to "The selected stop is outside the fare area.",
            MessageKeys.errorKey(ErrorCode.LocationServicesDisabled, null) to "Your location could not be determined, please enable the location feature of your smartphone.",
            MessageKeys.errorKey(ErrorCode.LocationServicesDisabled, CheckType.CheckIn) to "Your position could not be determined, please enable the location feature of your smartphone to check in.",
            MessageKeys.errorKey(ErrorCode.LocationServicesDisabled, CheckType.CheckOut) to "Your position could not be determined, please enable your smartphone's location feature to be able to check out.",
            MessageKeys.errorKey(ErrorCode.MissingLocationPermission, null) to "Your location could not be determined, please grant location permission.",
            MessageKeys.errorKey(ErrorCode.MissingLocationPermission, CheckType.CheckIn) to "Your location could not be determined, please grant location permission to check in.",
            MessageKeys.errorKey(ErrorCode.MissingLocationPermission, CheckType.CheckOut) to "Your location could not be determined, please grant the location permission to be able to check out.",
            MessageKeys.errorKey(ErrorCode.NoActiveCheckIn) to "You have already completed this trip.",
            MessageKeys.errorKey(ErrorCode.NoInternetConnection) to "Could not connect to the Internet.",
            MessageKeys.errorKey(ErrorCode.NoInternetConnection, CheckType.CheckIn) to "No connection to the Internet could be established. Therefore, a check-in process is not possible.",
            MessageKeys.errorKey(ErrorCode.NoInternetConnection, CheckType.CheckOut) to "No connection to the Internet could be established. Therefore, a check-out process is not possible.",
            MessageKeys.errorKey(ErrorCode.NoOrderWindowAvailable) to "No data available for this request period.",
            MessageKeys.errorKey(ErrorCode.NoPaymentProviderAvailable) to "No payment method stored.",
            MessageKeys.errorKey(ErrorCode.NoPaymentProviderAvailableForUser) to "No payment method stored.",
            MessageKeys.errorKey(ErrorCode.NoStopsNearby) to "You are not near a stop.",
            MessageKeys.errorKey(ErrorCode.NoStopsNearby, CheckType.CheckIn) to "You are not near a stop. To check in, please proceed to the starting stop.",
            MessageKeys.errorKey(ErrorCode.NoStopsNearby, CheckType.CheckOut) to "You are not near a stop. To check out, please proceed to the final stop.",
            MessageKeys.errorKey(ErrorCode.ReducedAccuracyLocations) to "Please grant access to your exact location.",
            MessageKeys.errorKey(ErrorCode.RequestFailed) to "Your request has failed. Please try again.",
            MessageKeys.errorKey(ErrorCode.RequestTimeOut) to "Request timed out. Please try again.",
            MessageKeys.errorKey(ErrorCode.StopNotMatchingCoordinate) to "The coordinates of the specified stop are not correct.",
            MessageKeys.errorKey(ErrorCode.UnknownError) to "An error occurred while processing your request. Please try again at a later time.",
            MessageKeys.errorKey(ErrorCode.UserBlocked) to "You are blocked in the TicketShop. Please contact the support.",
            MessageKeys.errorKey(ErrorCode.UserDataOrganizationNameNotAvailable) to "Your user data cannot be fully loaded. Please log out of the app and log in again. Note: You will need your current password to do this.",
            MessageKeys.errorKey(ErrorCode.UserDataOrganizationNameNotAvailable, CheckType.CheckIn) to "You cannot check in because your user data was not fully loaded. Please log out of the app and log in again. Note: You will need your current password to do this.",
            MessageKeys.errorKey(ErrorCode.UserNotLoggedIn) to "Please log in.",
            MessageKeys.errorKey(ErrorCode.UserNotLoggedIn, CheckType.CheckIn) to "Please log in to check in.",
            MessageKeys.notificationKey(NotificationCode.CheckOutFinished) to "You were successfully checked out at %Date% at %Time% at %Stop%.",
            MessageKeys.notificationKey(NotificationCode.CheckOutStarted) to "You are now checked out at the %Stop% stop.",
            MessageKeys.notificationKey(NotificationCode.DetectedMockLocation) to "An attempt was made to manipulate the GPS location using third party software. This is not allowed due to the terms of use. You will therefore be checked out. You can view your ticket information and prices via \"My Rides\".",
            MessageKeys.notificationKey(NotificationCode.ExitVehicleNoTransitStationBeOut) to "You have reached your destination, you have been checked out.",
            MessageKeys.notificationKey(NotificationCode.ExitVehicleNoTransitStationSuggestion) to "Did you exit the vehicle? Remember to check out at the end of the ride.",
            MessageKeys.notificationKey(NotificationCode.LeftValidTrafficNetwork) to "You have left the fare area. You no longer have a valid ticket for this trip.",
            MessageKeys.notificationKey(NotificationCode.LeftValidTrafficNetworkWarning) to "You will soon leave the fare area.",
            MessageKeys.notificationKey(NotificationCode.MaxStopStayDurationExceeded) to "You have exceeded the maximum wait time of %MaxDuration% minutes. You will now be checked out. If you wish to continue your journey, you will need to check in again.",
            MessageKeys.notificationKey(NotificationCode.MaxStopStayDurationExceededLastWarning) to "You have not left the location for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket will expire and you will be automatically checked out. After that you will have to check in again!",
            MessageKeys.notificationKey(NotificationCode.MaxStopStayDurationExceededWarning) to "You have not left the location for %CurrentDuration% minutes. Do you want to continue the trip?",
            MessageKeys.notificationKey(NotificationCode.MaxTravelTimeExceeded) to "You have exceeded the maximum travel time of %MaxDuration% minutes. You are now checked out. If you want to continue your ride, you will need to check in again.",
            MessageKeys.notificationKey(NotificationCode.MaxTravelTimeExceededLastWarning) to "You have been traveling by buses and trains for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket expires and you are automatically checked out. After that you will have to check in again!",
            MessageKeys.notificationKey(NotificationCode.MaxTravelTimeExceededWarning) to "You have been traveling on buses and trains for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket will expire.",
            MessageKeys.notificationKey(NotificationCode.MissingLocationPermission) to "Missing permission to access location services. You are now checked out.",
            MessageKeys.notificationKey(NotificationCode.RemindToCheckOut) to "Are you still traveling by bus or train? Do you want to continue your journey?",
            MessageKeys.notificationKey(NotificationCode.StoppedUsingPublicTransportBeOut) to "You will be checked out at %Stop% now.",
            MessageKeys.notificationKey(NotificationCode.StoppedUsingPublicTransportSuggestion) to "Did you get out of the vehicle? Remember to check out at the end of the ride.",
            MessageKeys.notificationKey(NotificationCode.StoppedUsingPublicTransportWarning) to "Obviously, you are no longer traveling by bus or train. You will be checked out at %Stop% in 2 minutes.",
            "Notification.Action.CheckOut" to "Check out",
            "Notification.Action.Continue" to "Continue",
            "Notification.Action.Close" to "Close",
            "Notification.Service.Started" to "Your check-in is being processed...",
            "Notification.Service.CheckedIn" to "Check-in active since -time- on -date- from -from-"
        )
    )

    /**
     * Joins the message and code with a space and a parenthesised suffix: appendErrorCode(42,
     * "Please log in.") gives "Please log in. (Code 42)". A null code goes through string
     * templating as the word null, giving "... (Code null)", so callers that want no suffix must
     * not use this.
     */
    fun appendErrorCode(code: Int?, message: String): String = "$message (Code $code)"

    /**
     * code defaults to errorCode.code, evaluated on each call from the argument. Passing a
     * different value changes only the suffix, never which text is chosen. The result is never
     * null: the function either returns a suffixed message or throws from the final fallback.
     * Lookups always use the default-locale language, because translate is called here without a
     * language code.
     */
    fun getErrorMessage(errorCode: ErrorCode, checkType: CheckType?, code: Int? = errorCode.code): String {
        // The first attempt uses the key combined with checkType. For example, NoStopsNearby with
        // CheckIn selects the text telling the user to go to the starting stop rather than the
        // plain "not near a stop" sentence. When checkType is null, this key is the same as the
        // one built in the next step, so a miss here simply repeats there.
        translate(MessageKeys.errorKey(errorCode, checkType))?.let {
            return appendErrorCode(code, it)
        }
        // The second attempt drops the check type, so a code that has only a generic entry still
        // gets its specific wording when called with CheckIn or CheckOut. The caller's code is
        // appended in the same way as in the first branch, so the suffix does not reveal which of
        // the two lookups matched.
        translate(MessageKeys.errorKey(errorCode, null))?.let {
            return appendErrorCode(code, it)
        }
        // As a last resort, this uses the unknown-error text from the current locale's table,
        // suffixed with the caller's code rather than UnknownError's own. For example,
        // getErrorMessage(x, null, 503) with no text for x gives the unknown-error sentence plus
        // "(Code 503)". If even that text is absent, checkNotNull throws IllegalStateException
        // naming the missing key. Removing the UnknownError entry from a table therefore turns
        // every unmatched lookup under that language into a crash.
        return appendErrorCode(code, checkNotNull(translate(MessageKeys.errorKey(ErrorCode.UnknownError))) { "No translation for required key '${MessageKeys.errorKey(ErrorCode.UnknownError)}' found" })
    }
}
