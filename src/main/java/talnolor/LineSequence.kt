/*
 * Exposes a BufferedReader as a lazy sequence of lines, reading a line only when hasNext or next
 * needs one. All iterators share the same reader, so lines one of them consumes are gone for any
 * later iteration, and the reader is not closed here.
 */
package talnolor

import java.io.BufferedReader

class LineSequence(val reader: BufferedReader) : Sequence<String> {
        override fun iterator(): Iterator<String> = object: Iterator<String> {
                override fun next() : String {
                        if (!hasNext()) throw NoSuchElementException()
                        val answer = nextValue!!
                        nextValue = null
                        return answer
                }

                override fun hasNext() : Boolean {
                        // Reads ahead only when no line is buffered and end of input has not been
                        // seen, so repeated hasNext calls don't skip lines.
                        if (nextValue == null && !done) {
                                nextValue = reader.readLine()
                                // Once readLine returns null, done stops any further reads from
                                // the reader.
                                if (nextValue == null) done = true
                        }
                        return nextValue != null
                }

                private var nextValue : String? = null
                private var done = false
        }
}
