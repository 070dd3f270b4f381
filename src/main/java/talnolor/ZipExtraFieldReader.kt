/*
 * Handles one ZIP extra-field record per call, given its header ID and data size, and writes
 * decoded values back through Ref holders shared with the caller. Header 1, Zip64 extended
 * information, replaces 32-bit directory values saturated at 0xFFFFFFFF with 64-bit ones. Header
 * 10, NTFS, skips its 4 reserved bytes and passes the remaining attribute records to
 * NtfsTimestampReader. Other header IDs are left untouched here.
 */
package talnolor

import java.io.IOException
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

class ZipExtraFieldReader(
    private val sawZip64Extra: Ref.BooleanRef,
    private val minZip64Length: Long,
    private val uncompressedSize: Ref.LongRef,
    private val source: ZipInput,
    private val compressedSize: Ref.LongRef,
    private val localHeaderOffset: Ref.LongRef,
    private val ntfsModified: Ref.ObjectRef<Long>,
    private val ntfsAccessed: Ref.ObjectRef<Long>,
    private val ntfsCreated: Ref.ObjectRef<Long>,
) : Function2<Int, Long, Unit> {

    override fun invoke(tag: Int, dataSize: Long) {
        when (tag) {
            1 -> {
                // Because the flag lives in a Ref, it persists across calls, so a second Zip64
                // record for the same entry is rejected.
                if (sawZip64Extra.element) throw IOException("bad zip: zip64 extra repeated")
                sawZip64Extra.element = true
                if (dataSize < minZip64Length) throw IOException("bad zip: zip64 extra too short")

                // A value is read from the extra field only when its directory-header field is 0xFFFFFFFF.
                if (uncompressedSize.element == 0xFFFFFFFFL) uncompressedSize.element = source.readLong()
                // Reads follow the standard order: uncompressed size, then compressed size, then
                // offset. If only compressedSize is saturated, exactly one long is read, and it
                // goes into that field.
                if (compressedSize.element == 0xFFFFFFFFL) compressedSize.element = source.readLong()
                if (localHeaderOffset.element == 0xFFFFFFFFL) localHeaderOffset.element = source.readLong()
            }

            10 -> {
                if (dataSize < 4L) throw IOException("bad zip: NTFS extra too short")
                source.skip(4L)
                ZipExtraFields.readExtra(
                    source,
                    (dataSize - 4L).toInt(),
                    NtfsTimestampReader(source, ntfsModified, ntfsAccessed, ntfsCreated),
                )
            }
        }
    }
}
