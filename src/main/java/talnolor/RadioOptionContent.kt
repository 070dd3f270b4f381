/*
 * Composable content for one radio option row. It renders a list item with the option's label and
 * optional icon, and marks it selected when its index equals the group's selected index for
 * selectedId. The click action is remembered and bound to onSelect, group and index.
 */
package talnolor

import de.talnolor.model.ChoiceGroup
import de.talnolor.model.ChoiceItem

class RadioOptionContent(
    val item: ChoiceItem,
    val index: Int,
    val group: ChoiceGroup,
    val selectedId: Int?,
    val onSelect: Function2<String, Int, Unit>
) : Function3<WrapperScope, UiComposer, Int, Unit> {

    override fun invoke(p1: WrapperScope, p2: UiComposer, p3: Int) {
        val f = p2
        // The row is skipped only when both the flag test on p3 and the composer's own skip check
        // pass; otherwise it is rebuilt.
        if ((p3 and 17) == 16 && f.isSkipping()) {
            f.skipToGroupEnd()
        } else {
            // Missing content gives an empty label and no image.
            val labelString = item.content?.getText() ?: ""
            f.startGroup(696904696)
            val image = item.content?.let { OptionIcons.toPainter(it, f) }
            f.endGroup()
            val type = ListItemControl.RADIOBUTTON
            val isSelected = group.selectedIndexFor(selectedId)
            // With no selected index (null), every option is shown unselected.
            val selected = isSelected != null && index == isSelected
            f.startGroup(696911540)
            // Because `or` does not short-circuit, all three changed checks run every time. A new
            // action is stored only if one reports a change or nothing is remembered yet.
            val changed = f.changed(onSelect) or f.changedInstance(group) or f.changed(index)
            var lambda = f.rememberedValue()
            if (changed || lambda === UiComposer.Sentinel.EMPTY) {
                lambda = OptionSelectAction(onSelect, group, index)
                f.updateRememberedValue(lambda)
            }
            val onClick = lambda as Function1<*, *>
            f.endGroup()
            ListItems.ListItem(
                null, null, image, null, labelString, null, null, null,
                selected, false, type, onClick, f, 0, 6, 747
            )
        }
    }
}
