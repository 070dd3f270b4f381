/*
 * Runs a queue's tasks on one thread, taking each next task under the queue's lock until nextTask
 * returns null. If a task throws, the worker resubmits itself to the backend before the exception
 * escapes, so later tasks still run.
 */
package talnolor

import java.util.logging.Level

class QueueWorker(val queue: Queue) : Runnable {
    override fun run() {
        while (true) {
            val task = synchronized(queue) { queue.nextTask() } ?: break
            val taskQueue = task.queue!!
            val loggable = Queue.logger.isLoggable(Level.FINE)
            // When FINE logging is off, start stays -1 and is never read.
            val start = if (loggable) System.nanoTime().also { TaskLogger.log(task, taskQueue, "starting") }
            else -1L
            var completed = false
            try {
                Queue.runTask(queue, task)
                completed = true
            } finally {
                if (!completed) {
                    // Resubmit this worker when the task threw.
                    try {
                        queue.backend.execute(this)
                    } finally {
                        if (loggable) {
                            TaskLogger.log(task, taskQueue, "failed a run in " + TaskLogger.formatDuration(System.nanoTime() - start))
                        }
                    }
                }

            }
            // Reached only after a successful run, because a throwing task leaves run through the
            // finally block.
            if (loggable) {
                TaskLogger.log(task, taskQueue, "finished run in " + TaskLogger.formatDuration(System.nanoTime() - start))
            }
        }
    }
}
