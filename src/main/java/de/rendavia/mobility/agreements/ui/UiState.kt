package de.rendavia.mobility.agreements.ui

internal sealed class UiState {
    class Loading : UiState() {
        companion object {
            /**
             * Loading holds no data and isn't a data class, so share one instance.
             */
            internal val instance = Loading()
        }
    }

    data class AgreementItem(
        val id: Long,
        val title: String,
        val optional: Boolean,
        val confirmed: Boolean,

        ) : UiState()

    data class Error(val throwable: Throwable) : UiState()
}
