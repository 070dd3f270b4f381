/*
 * Adds JSON helpers that decode a value from an InputStream and encode one to a FileOutputStream,
 * wrapping the stream in a reader or writer and tidying up in a finally block whether the work
 * returns or throws.
 */
package talnolor

import java.io.FileOutputStream
import java.io.InputStream

fun <T> JsonFormat.decodeFromStream(deserializer: KSerializer<T>, stream: InputStream): T {
		val byteStreamReader = ByteStreamReader(stream)
		try {
			return JsonStreams.decodeFrom(this, deserializer, byteStreamReader)
		} finally {
			// Runs even when decoding throws, so the reader is closed in every case.
			byteStreamReader.close()
		}
	}

	fun <T> JsonFormat.Default.encodeToStream(serializer: KSerializer<T>, value: T, stream: FileOutputStream) {
		val streamWriter = StreamWriter(stream)
		// Taken before encoding, so the buffer the writer started with is the one released
		// afterwards.
		val writerByteBuffer = streamWriter.byteBuffer
		try{
			JsonStreams.encodeTo(this, streamWriter, serializer, value)
		} finally {
			// Flushes pending output to the stream before the buffers are handed back.
			streamWriter.flush()
			// Return both buffers to their pools for reuse
			CharBufferPools.instance.release(streamWriter.charBuffer)
			ByteBufferPools.instance.release(writerByteBuffer)
		}
	}
