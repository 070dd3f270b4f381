/*
 * Handles the header by hiding the given stub.
 */
package talnolor

import android.view.ViewStub
import de.talnolor.utils.ViewUtils.setVisible

class HeaderStubHider : HeaderStubHandler() {

    override fun bindHeader(headerStub: ViewStub) {
        headerStub.setVisible(false)
    }
}
