/*
 * On each change, hands the fragment's current menu item to its activity's options-selection
 * handler.
 */
package talnolor

class OptionsMenuObserver(
    val fragment: TalnolorViewFragment,
) : Observer<Unit> {
    override fun onChanged(it: Unit) {
        fragment.requireActivity().onOptionsItemSelected(fragment.menuItem.value as OptionsMenuItem);
    }
}
