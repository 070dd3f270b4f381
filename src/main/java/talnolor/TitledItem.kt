/*
 * A list item holding only a title, built on ListItems.Item with the value 1.
 */
package talnolor

class TitledItem(val title: String) : ListItems.Item(1)
