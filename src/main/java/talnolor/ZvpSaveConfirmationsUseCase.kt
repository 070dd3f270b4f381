package talnolor

/** Confirms consents of the signed-in customer on confirmationinfo_rest. */
class ZvpSaveConfirmationsUseCase(val repository: ConfirmationInfoClient)

/** Confirms the consents of a service's tariffs (ConfigureServiceSync) on confirmationinfo_rest. */
class ServiceAccountConfigurator(val confirmationInformationApi: ConfirmationInfoClient)

/** A tariff of a service, known by its consent's id, and whether the user selected it. */
data class Tariff(val id: Long, val selected: Boolean)
