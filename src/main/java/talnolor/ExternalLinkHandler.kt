/*
 * Callback that turns external content into an ExternalLink and opens it from the fragment's
 * activity through the fragment's screen navigator.
 */
package talnolor

import de.talnolor.tariff.ExternalLink

class ExternalLinkHandler(val fragment: ExternalLinkFragment) : (ExternalContent) -> Unit {
    override fun invoke(externalContent: ExternalContent) {
        val externalLink: ExternalLink = ExternalLinks.toExternalLink(externalContent, null)

        ExternalLinks.open(fragment.requireActivity(), externalLink, ScreenNavigators.of(fragment), null)
    }
}
