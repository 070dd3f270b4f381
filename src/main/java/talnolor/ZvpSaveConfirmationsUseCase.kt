package talnolor

/** Confirms consents of the signed-in customer on confirmationinfo_rest. */
class ZvpSaveConfirmationsUseCase(val repository: ConfirmationInfoClient)
