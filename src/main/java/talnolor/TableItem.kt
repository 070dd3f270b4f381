package talnolor

/** An entry of a result (a board, a fare set, an event ...) that carries messages. */
interface TableItem {
    val messages: List<TableMessage>

    fun messages(): List<TableMessage> = messages
}
