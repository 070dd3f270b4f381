/*
 * Creates a Preferences DataStore from a Context and a CoroutineScope, both taken from their
 * suppliers at the time get() is called rather than when the provider is built.
 */
package talnolor

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import kotlinx.coroutines.CoroutineScope

class DataStoreProvider(
    module: DataStoreModule,
    private val contextProvider: InstanceSupplier<Context>,
    private val scopeProvider: InstanceSupplier<CoroutineScope>,
) : Provider2<DataStore<Preferences>> {
    override fun get(): DataStore<Preferences> {
        val context = contextProvider.get()
        // The factory calls produceFile itself, so the external files directory is looked up only
        // when the store first needs plan.preferences_pb; the store's work runs in the supplied
        // scope.
        return PreferenceDataStoreFactory.create(
            scope = scopeProvider.get(),
            produceFile = { File(context.getExternalFilesDir(null)!!, "plan.preferences_pb") }
        )
    }
}
