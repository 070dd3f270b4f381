package talnolor

/** A string resource with its format arguments, resolved by the screen that shows it. */
class Text(val textResId: Int, vararg val args: Any)
