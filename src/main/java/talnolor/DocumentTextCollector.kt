/*
 * Turns each map of field overrides into a comma-separated summary and emits it downstream. Per
 * emission the document schema is loaded, and every field in every section takes its override or
 * schema default, then renders text by field type.
 */
package talnolor

import kotlinx.coroutines.flow.FlowCollector

internal class DocumentTextCollector(
    private val downstream: FlowCollector<CharSequence>,
    private val viewModel: DashboardViewModel
) : FlowCollector<Map<String, FieldValue>> {
    override suspend fun emit(value: Map<String, FieldValue>) {
        val overrides = value
        // Loaded inside every emit, so one schema load runs per incoming map.
        val schema = viewModel.documentSource.load()
        val summary = buildString {
            schema.sections.forEach { section ->
                val sectionTitle = section.title
                section.fields.forEach { field ->
                    val base = schema.fieldRefs[field.key()]?.value
                    // An override wins over the schema default; a field with neither is skipped,
                    // since return@forEach moves on to the next field.
                    val value = overrides[field.key()] ?: base ?: return@forEach
                    val text = when (field) {
                        is DocumentField.Flag -> {
                            val flag = value as? FieldValue.Flag
                            // Only a Flag value of true shows the field's text; false, null or
                            // another value type adds nothing.
                            if (flag?.a == true) field.text else null
                        }
                        is DocumentField.Counter -> {
                            // A count of 0 adds nothing; Count(3) on a field labelled "Bags" gives
                            // "Bags: 3".
                            val count = (value as? FieldValue.Count)?.a?.takeIf { it != 0 }
                            count?.let { "${field.label}: $it" }
                        }
                        is DocumentField.Choice -> {
                            // A choice equal to its schema default is left out; otherwise the
                            // matching option label is prefixed with the section title, and an
                            // unmatched key adds nothing.
                            if (value == base) null else {
                                val label = field.options.firstOrNull { it.key == (value as? FieldValue.Selected)?.a }?.label
                                label?.let { "$sectionTitle: $it" }
                            }
                        }
                        is DocumentField.Listing -> {
                            // An empty list adds nothing; three items give "<section title>: 3".
                            val items = (value as? FieldValue.Items)?.a?.takeIf { it.isNotEmpty() }
                            items?.let { "$sectionTitle: ${it.size}" }
                        }
                        DocumentField.Unknown -> null
                    }

                    if (text != null) {
                        // The separator goes only between entries: "A" then "B: 2" gives "A, B:
                        // 2".
                        if (isNotEmpty()) {
                            append(", ")
                        }
                        append(text)
                    }
                }
            }
        }
        downstream.emit(summary)
    }
}
