package talnolor

import androidx.compose.ui.graphics.Color

/**
 * Compose Color reaches Java code as its packed Long value; these give Java the comparison and
 * text of such a value.
 */
object Color3 {
    @JvmStatic
    fun isEqual(first: Long, second: Long): Boolean = first == second

    @JvmStatic
    fun describe(color: Long): String = Color(color.toULong()).toString()
}
