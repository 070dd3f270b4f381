package de.talnolor.model

/** A filter of the server's request filters: its [id], how it is shown ([ui]) and its options. */
class Filter(val id: String?, val ui: String?, val options: List<Option> = emptyList()) {

    /** An option of a filter: its value, whether it is set by default, and the filters it opens. */
    class Option(val ui: String?, val value: String?, val isDefault: Boolean, val subFilters: List<Filter> = emptyList())
}
