/*
 * Holds an operation's name, its success flag and an optional exception, and builds equality,
 * hashing and text from all three fields.
 */
package talnolor

class OperationResult(
    success: Boolean,
    operation: String,
    exception: Throwable?
) {
    @JvmField
    val operation: String = operation

    @JvmField
    val success: Boolean = success

    @JvmField
    val exception: Throwable? = exception

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OperationResult) {
            return false
        }
        if (operation != other.operation) {
            return false
        }
        if (success != other.success) {
            return false
        }
        // Throwable does not override equals, so results match only when they hold the same
        // exception object or both hold none.
        if (exception != other.exception) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Example: the name's hash times 31, plus the flag's hash, times 31, plus 0 when there is
        // no exception.
        val result = (operation.hashCode() * 31 + success.hashCode()) * 31
        val exception = this.exception
        return result + (exception?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "OperationResult(operation=$operation, success=$success, exception=$exception)"
    }
}
