/*
 * Adapts a RandomAccessFile to BaseFileHandle for positional reads and writes. Every method is
 * synchronized on the instance because read and write seek the single shared file pointer before
 * moving bytes; without the lock, two concurrent calls could transfer data at each other's
 * position.
 */
package talnolor

import java.io.IOException
import java.io.RandomAccessFile

class RandomAccessFileDataSource(
    allowIncompleteData: Boolean,
    private val randomAccessFile: RandomAccessFile,
) : BaseFileHandle(allowIncompleteData) {

    @Synchronized
    @Throws(IOException::class)
    override fun size(): Long {
        return randomAccessFile.length()
    }

    @Synchronized
    override fun close() {
        randomAccessFile.close()
    }

    @Synchronized
    override fun flush() {
        // Forces written bytes through the file descriptor to the storage device.
        randomAccessFile.fd.sync()
    }

    @Synchronized
    override fun read(position: Long, array: ByteArray, offset: Int, length: Int): Int {
        randomAccessFile.seek(position)
        var read = 0
        // Loops because one read may return fewer bytes than asked; it stops at end of file. The
        // result is -1 only if nothing was read, otherwise the count, e.g. asking 10 bytes with 4
        // left returns 4.
        while (read < length) {
            val valueRead = randomAccessFile.read(array, offset + read, length - read)
            if (valueRead == -1) {
                if (read == 0) {
                    read = -1
                }
                break
            }
            read += valueRead
        }
        return read
    }

    @Synchronized
    override fun write(position: Long, array: ByteArray, offset: Int, length: Int) {
        randomAccessFile.seek(position)
        randomAccessFile.write(array, offset, length)
    }

}
