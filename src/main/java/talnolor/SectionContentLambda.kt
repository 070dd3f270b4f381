/*
 * Adds one level-3 section item, passing 0L, that renders SectionLvl3ItemContent inside.
 */
package talnolor

import androidx.compose.runtime.Composable

@Composable
fun SectionLvl3Scope.SectionContentLambda() {
    SectionLvl3Item(0L) {
        SectionLvl3ItemContent()
    }
}
