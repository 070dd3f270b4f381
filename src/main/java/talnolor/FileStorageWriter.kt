package talnolor

import java.io.RandomAccessFile
import okio.FileSystem

/**
 * This [Writer] writes values to the file at the given [FilePath] of the given [FileSystem].
 *
 * @param [fileSystem] The [FileSystem] that holds the file.
 * @param [path] The [FilePath] of the file that is written to.
 * @param [serializer] A [Serializer] that is applied to data that is written by the [FileStorageWriter].
 * Use the [Serializer] to serialize your data to the file system.
 *
 * @see [Writer].
 */
internal class FileStorageWriter<T>(
    fileSystem: FileSystem,
    path: FilePath,
    serializer: Serializer<T>,
): FileDataStore<T>(fileSystem, path, serializer), Writer<T> {
    /**
     * Writes a value to the file.
     */
    override suspend fun write(value: T) {
        // Writing after the scope is closed throws IllegalStateException.
        check(!scope.closed.get()) { "This scope has already been closed." }
        // Mode "rw" creates the file if it does not exist yet.
        val fileDataSource = RandomAccessFileDataSource(readWrite = true, raf = RandomAccessFile(path.file, "rw"))
        // The outer use closes the file even if serializing throws. The inner use closes the sink
        // first.
        fileDataSource.use {
            fileDataSource.sink().buffer().use { sink ->
                serializer.writeTo(value, sink)
                fileDataSource.flush()
            }
        }
    }
}
