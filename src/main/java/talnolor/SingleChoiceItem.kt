/*
 * Settings item of type 6 holding a title, a string-to-string map of choices and a selection
 * listener.
 */
package talnolor

class SingleChoiceItem(
    val title: String, val items: Map<String, String>, val onValueSelected: ValueSelectedListener
) : SettingsItems.Item(6)
