/*
 * A repeating task that scans a connection pool, sorts connections into in-use and idle, and
 * closes the one idle longest when it has outlived the keep-alive duration or more than five are
 * idle. Inside pool.run, connections, keepAliveDurationNs, pruneAndGetAllocationCount and
 * cleanupListener all belong to the pool.
 */
package talnolor

import java.net.Socket
import okhttp3.internal.connection.RealConnectionPool
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.concurrent.Task

class IdleConnectionCleaner(private val pool: RealConnectionPool, name: String) : Task(name, true) {
    // Returns the delay until the next run, 0 to run again at once, or -1 when nothing is left to watch.
    override fun runOnce(): Long {
        val now = System.nanoTime()
        var idleConnectionCount = 0
        var inUseConnectionCount = 0
        // Starting at Long.MIN_VALUE makes the first idle connection the candidate.
        var longestIdleDuration = Long.MIN_VALUE
        var longestIdleConnection: RealConnection? = null
        pool.run {
            for (connection in connections) {
                synchronized(connection) {
                    // A connection that still has allocations after pruning counts as in use and
                    // is never an eviction candidate.
                    if (pruneAndGetAllocationCount(connection, now) > 0) {
                        inUseConnectionCount++
                    } else {
                        idleConnectionCount++
                        val idleDuration = now - connection.idleAtNanos
                        if (idleDuration > longestIdleDuration) {
                            longestIdleDuration = idleDuration
                            longestIdleConnection = connection
                        } else {
                            Unit
                        }
                    }
                }
            }
            when {
                // Evict the longest idle connection once it outlived the keep-alive or too many are idle.
                longestIdleDuration >= keepAliveDurationNs || idleConnectionCount > 5 -> {
                    val connection = longestIdleConnection!!
                    synchronized(connection) {
                        // Checked again under the lock: if a call took the connection, or its idle
                        // time moved since the scan, it is no longer that candidate, and returning
                        // 0 makes the scan run again.
                        if (connection.calls.isNotEmpty()) return 0
                        if (connection.idleAtNanos + longestIdleDuration != now) return 0
                        // Set before removal so no new exchange is placed on a connection about to
                        // close.
                        connection.noNewExchanges = true
                        connections.remove(connection)
                    }
                        // The socket is closed after the connection's lock is released.
                        connection.socket!!.closeQuietly()
                        if (connections.isEmpty()) {
                            cleanupListener.cleanup()
                        }
                        return 0
                }

                // Example: keep-alive 300 s and oldest idle 120 s gives a wake-up 180 s later, in
                // nanoseconds, when that connection would expire.
                idleConnectionCount > 0 -> return keepAliveDurationNs - longestIdleDuration
                inUseConnectionCount > 0 -> return keepAliveDurationNs
                else -> return -1
            }
        }
    }
}
