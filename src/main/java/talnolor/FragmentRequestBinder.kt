/*
 * Keeps a fragment's initial request params current by writing each new value into its arguments
 * under a fixed key; when the fragment has no arguments, nothing is stored.
 */
package talnolor

import de.talnolor.utils.putRequestParams

class FragmentRequestBinder(requestParams: RequestParams, val fragment: androidx.fragment.app.Fragment) :
		BaseRequestBinder<RequestParams>(requestParams) {
	override fun setValue(value: RequestParams) {
		fragment.arguments?.putRequestParams("de.talnolor.arguments.INITIAL_RP", value)
	}
}
