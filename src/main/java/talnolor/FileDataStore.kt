/*
 * Reads a value of type T from a file through okio and the given Serializer, returning the
 * serializer's default value when the file does not exist. The shared flag set by close makes
 * every later read fail with IllegalStateException.
 */
package talnolor

import java.io.FileNotFoundException
import okio.FileSystem

open class FileDataStore<T>(
    val fileSystem: FileSystem,
    val path: FilePath,
    val serializer: Serializer<T>,
) : DataReader<T> {

    val scope = AtomicFlag()

    override suspend fun read(): T {
        check(!scope.flag.get()) { "This scope has already been closed." }

        return try {
            fileSystem.source(path).buffer().use { serializer.readFrom(it) }
        } catch (exception: FileNotFoundException) {
            // A FileNotFoundException is rethrown when the path does exist, so only a truly absent
            // file yields the default value.
            if (fileSystem.exists(path)) {
                throw exception
            }
            serializer.defaultValue
        }
    }

    override fun close() {
        scope.flag.set(true)
    }
}
