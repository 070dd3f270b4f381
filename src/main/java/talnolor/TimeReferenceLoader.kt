/*
 * Resolves the absolute path of timeReference.pb in the app's DataStore directory and wraps it as
 * a FilePath, passing false as the second argument.
 */
package talnolor

import android.content.Context
import androidx.datastore.dataStoreFile

public class TimeReferenceLoader(
    private val context: Context,
    private val store: StoreDelegate<Any>
) : () -> FilePath {
    override fun invoke(): FilePath {
        return FilePath.fromString(context.dataStoreFile("timeReference.pb").absolutePath, false)
    }
}
