package talnolor

/** A result table (a station board, ...): its entries, each with its messages, and its own messages. */
interface TableData : TableItem {
    val items: List<TableItem>
}
