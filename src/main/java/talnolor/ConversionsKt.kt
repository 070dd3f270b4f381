/*
 * Extension helpers that wrap java.io streams and sockets as okio sources and sinks, and convert
 * between Android Rect/RectF and the app's own rect types. Each socket call makes its own
 * SocketAsyncTimeout.
 */
package talnolor

import android.graphics.Rect
import android.graphics.RectF
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import okio.Sink
import okio.Source
import okio.Timeout
import okio.RealBufferedSink
import okio.RealBufferedSource
import okio.InputStreamSource
import okio.OutputStreamSink
import okio.SocketAsyncTimeout

fun InputStream.inputStreamSource(): InputStreamSource {
    return InputStreamSource(this, Timeout())
}

/**
 * True only when the error has a cause and its message contains the getsockname text. A null
 * message gives false.
 */
fun AssertionError.isGetsockNameFailure(): Boolean {
    return cause != null && message?.contains("getsockname failed") == true
}

fun Sink.bufferedSink(): RealBufferedSink {
    return RealBufferedSink(this)
}

fun Source.bufferedSource(): RealBufferedSource {
    return RealBufferedSource(this)
}

@Throws(IOException::class)
fun Socket.socketSource(): RealSource {
    // The same timeout object guards the stream wrapper and is handed to RealSource.
    val timeout = SocketAsyncTimeout(this)
    val inputStream = getInputStream()
    val source = InputStreamSource(inputStream, timeout)
    return RealSource(timeout, source)
}

@Throws(IOException::class)
fun Socket.socketSink(): RealSink {
    val timeout = SocketAsyncTimeout(this)
    val outputStream = getOutputStream()
    val sink = OutputStreamSink(outputStream, timeout)
    return RealSink(timeout, sink)
}

fun RectInt.toRectInt(): Rect {
    return Rect(left, top, right, bottom)
}

// Truncates the float edges to whole pixels
@get:LossyConversion
val RectModel.rect: Rect
    get()= Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())

/**
 * Float to float, so unlike rect no edges are truncated.
 */
fun RectModel.toRectF(): RectF {
    return RectF(left, top, right, bottom)
}

fun RectF.toRectModel(): RectModel {
    return RectModel(left, top, right, bottom)
}
