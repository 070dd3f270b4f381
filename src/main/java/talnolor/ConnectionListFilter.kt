/*
 * True only when the filter is supported and not hidden, and the list is non-empty or may show
 * empty.
 */
package talnolor

class ConnectionListFilter : Function1<List<*>, Boolean> {
    override fun invoke(input: List<*>): Boolean =
        !AppConfig.instance.isFilterHidden() && AppConfig.instance.isFilterSupported() &&
            (AppConfig.instance.isFilterShownWithoutResults() || input.isNotEmpty())
}
