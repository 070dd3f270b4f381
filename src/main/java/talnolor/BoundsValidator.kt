/*
 * Checks linear less-or-equal constraints against current field counts and derives, for each
 * variable, a range it can move within without breaking a satisfied constraint. validate turns
 * each term into a count through countRequiredSlots and narrows Bounds from every satisfied
 * constraint. When any constraint fails, it reports every variable linked to the failed ones
 * through shared constraints.
 */
package talnolor

class BoundsValidator {
    fun validate(
        document: ConstraintDocument,
        values: Map<String, FieldValue>
    ): ValidationResult {
        val boundsMap = LinkedHashMap<String, Bounds>()
        val violations = ArrayList<Constraint>()

        for (constraint in document.constraints) {
            val linear = when (constraint) {
                is Constraint.LessOrEqual -> constraint
            }
            var minRequired = 0
            for (term in linear.left) {
                minRequired += countRequiredSlots(term, values, document.choices)
            }
            var maxAllowed = 0
            for (term in linear.right) {
                maxAllowed += countRequiredSlots(term, values, document.choices)
            }
            // A constraint already broken by current counts adds no bounds; its variables are
            // reported later through the linked-key groups.
            if (minRequired > maxAllowed) {
                violations.add(constraint)
                continue
            }
            // Slack that a single variable may take up before the constraint breaks
            val boundsSlots = maxAllowed - minRequired
            val disabling = linear.left.filterIsInstance<Term.Variable>()
            // Each left-side variable gets the slack divided by how often it occurs: for x + x + 3
            // <= 10 with x at 2, left is 7 and slack is 3, so max is 2 + 3/2 = 3, and x = 4 would
            // give 11.
            for ((key, boundsPerKey) in disabling.groupingBy { it }.eachCount()) {
                boundsMap.compute(key.name) { _, old ->
                    val current = countRequiredSlots(key, values, document.choices)
                    val max = current + boundsSlots / boundsPerKey
                    // The first entry starts at min 0, and later constraints can only lower max,
                    // so the tightest cap wins.
                    if (old == null) Bounds(0, max) else Bounds(old.min, minOf(old.max, max))
                }
            }
            val binding = linear.right.filterIsInstance<Term.Variable>()
            for ((key, boundsPerKey) in binding.groupingBy { it }.eachCount()) {
                boundsMap.compute(key.name) { _, old ->
                    val current = countRequiredSlots(key, values, document.choices)
                    // Right-side variables may drop by their share of the slack, floored at zero;
                    // the largest min is kept, and max stays Int.MAX_VALUE until a left-side use
                    // caps it.
                    val min = (current - boundsSlots / boundsPerKey).coerceAtLeast(0)
                    if (old == null) Bounds(min, Int.MAX_VALUE) else Bounds(maxOf(old.min, min), old.max)
                }
            }
        }

        val allFulfilled = violations.isEmpty()

        val allViolations: Set<String> = if (violations.isEmpty()) {
            emptySet()
        } else {
            // Groups of keys that are linked through shared constraints
            val bindsMap = buildMap<String, Set<String>> {
                // Merges this constraint's variables with the groups already recorded for any of
                // them and maps every member to the merged set, so x<=y, z<=5, y<=z ends with x, y
                // and z in one group.
                for (constraint in document.constraints) {
                    val violationKeys = LinkedHashSet<String>()
                    val linear = when (constraint) {
                        is Constraint.LessOrEqual -> constraint
                    }
                    collectKeys(violationKeys, linear.left)
                    collectKeys(violationKeys, linear.right)
                    // Iterates over a copy because addAll grows violationKeys inside the loop.
                    for (key in violationKeys.toList()) {
                        val linked = get(key)
                        if (linked != null) {
                            violationKeys.addAll(linked)
                        }
                    }
                    for (key in violationKeys) {
                        put(key, violationKeys)
                    }
                }
            }

            val rootKeys = buildSet {
                for (constraint in violations) {
                    val linear = when (constraint) {
                        is Constraint.LessOrEqual -> constraint
                    }
                    collectKeys(this, linear.left)
                    collectKeys(this, linear.right)
                }
            }
            // Every key of a failed constraint is in bindsMap, so the result holds those keys plus
            // all keys linked to them.
            buildSet {
                for (key in rootKeys) {
                    val linked = bindsMap[key]
                    if (linked != null) {
                        addAll(linked)
                    }
                }
            }
        }

        return ValidationResult(allFulfilled, boundsMap, allViolations)
    }

    fun collectKeys(set: MutableSet<String>, list: List<Term>) {
        for (slot in list) {
            when (slot) {
                is Term.Constant -> Unit
                is Term.Variable -> set.add(slot.name)
            }
        }
    }

    /**
     * Constants count as their value, and variables use values, falling back to the field's
     * default when no value is set.
     */
    fun countRequiredSlots(
        entry: Term,
        values: Map<String, FieldValue>,
        choices: LinkedHashMap<String, FieldDefault>
    ): Int = when (entry) {
        is Term.Constant -> entry.value
        is Term.Variable -> when (val value = values[entry.name]) {
            // getValue throws NoSuchElementException when a variable has neither a value nor a
            // default.
            null -> when (val choice = choices.getValue(entry.name)) {
                is FieldDefault.Toggle -> if (choice.enabled) 1 else 0
                is FieldDefault.Empty -> 0
                is FieldDefault.Amount -> choice.amount
                is FieldDefault.Filled -> 1
            }
            is FieldValue.Toggle -> if (value.enabled) 1 else 0
            is FieldValue.Selection -> value.items.size
            is FieldValue.Amount -> value.amount
            is FieldValue.Filled -> 1
            is FieldValue.Choice -> if (value.selected != null) 1 else 0
            is FieldValue.PersonalData -> 1
            is FieldValue.Count -> value.count
        }
    }

    data class Bounds(val min: Int, val max: Int)

    data class ValidationResult(
        val allFulfilled: Boolean,
        val boundsMap: LinkedHashMap<String, Bounds>,
        val violations: Set<String>
    )
}
