/*
 * Builds a new NavigationResultHandler on each call from the fragment, its navigation, the
 * activity's fragment manager and the current request key.
 */
package talnolor

class ViewNavigationProvider(val talnolorView: TalnolorViewFragment) : () -> Any {
    override fun invoke(): Any {
        return NavigationResultHandler(
            talnolorView,
            talnolorView.provideTalnolorViewNavigation(),
            talnolorView.requireActivity().supportFragmentManager,
            talnolorView.requestKey.value
        )
    }
}
