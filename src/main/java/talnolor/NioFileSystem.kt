/*
 * Adapts okio's FileSystem metadata and move operations to java.nio.file. Each FilePath is
 * converted with toPath, and nio exceptions are translated into the forms okio callers handle.
 * metadata reads basic attributes without following links, resolves a symlink's target separately
 * and maps zero timestamps to null. move asks for an atomic, replacing move.
 */
package talnolor

import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime
import okio.FileSystem
import okio.FileMetadata

class NioFileSystem : FileSystem() {
    override fun metadata(path: FilePath): FileMetadata? {
        val nioPath = path.toPath()

        val basicFileAttributes: BasicFileAttributes
        try {
            // NOFOLLOW_LINKS makes a symlink report its own attributes rather than its target's;
            // the target itself is read below.
            basicFileAttributes = Files.readAttributes(
                nioPath, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS
            )
        } catch (_: FileSystemException) {
            // NoSuchFileException and AccessDeniedException are FileSystemExceptions, so a missing
            // path also yields null here instead of throwing.
            return null // Not accessible, fail gracefully.
        }

        val symlinkPath = if (basicFileAttributes.isSymbolicLink) {
            Files.readSymbolicLink(nioPath)
        } else null

        return FileMetadata(
            isRegularFile = basicFileAttributes.isRegularFile,
            isDirectory = basicFileAttributes.isDirectory,
            symlinkTarget = symlinkPath?.let { FilePath.get(it.toString(), false) },
            size = basicFileAttributes.size(),
            createdAtMillis = basicFileAttributes.creationTime()?.toEpochMillisOrNull(),
            lastModifiedAtMillis = basicFileAttributes.lastModifiedTime()?.toEpochMillisOrNull(),
            lastAccessedAtMillis = basicFileAttributes.lastAccessTime()?.toEpochMillisOrNull(),
        )
    }

    override fun move(source: FilePath, target: FilePath) {
        try {
            // REPLACE_EXISTING lets the move overwrite an existing target.
            Files.move(
                source.toPath(),
                target.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING
            )
        } catch (e: NoSuchFileException) {
            // A missing source is turned into FileNotFoundException, keeping the nio message.
            throw FileNotFoundException(e.message)
        } catch (_: UnsupportedOperationException) {
            throw IOException("atomic move not supported")
        }
    }

    override fun toString() = "NioSystemFileSystem"

    /** Returns the time in milliseconds, or null when it is zero. */
    private fun FileTime.toEpochMillisOrNull(): Long? {
        // A timestamp that falls exactly on the epoch also comes back as null.
        val value = toMillis()
        return if (value == 0L) null else value
    }
}
