/*
 * Converts configuration objects into the request model. toRequestModel first turns the configured
 * rules into filter combinations, then maps each traveller's fields to field models while
 * recording each field's initial value in a map keyed by field id. Number fields also append
 * filter combinations, so the list holds configured rules first, then the per-field ones in
 * traversal order. Traveller types are mapped last, with their kind converted in the same way as
 * for switch fields.
 */
package talnolor

/**
 * A null receiver or an unlisted kind yields null, and KIDS and CHILD both give CHILD.
 */
internal fun TravellerKind?.toTravellerType() = when (this) {
        TravellerKind.KIDS -> TravellerType.CHILD
        TravellerKind.CHILD -> TravellerType.CHILD
        TravellerKind.BIKES -> TravellerType.BIKE
        TravellerKind.ADULT -> TravellerType.PERSON
        else -> null
    }

internal fun FilterItem.toFilter() = when(this) {
    is FilterItem.Category ->  RequestFilter.Category(categoryIdentifier)
    is FilterItem.CategoryLocation ->  RequestFilter.Location(categoryLocationIdentifier)
}

internal fun RequestConfig.toRequestModel(): RequestModel {
    val filters = mutableListOf<RequestFilterRule.Combination>()
    // A null rule list contributes no filters instead of failing.
    for (filterItem in filterRules ?: emptyList()) {
        when (filterItem.type) {
            FilterRuleType.WHITE_LOCATION_BLACK_LOCATION -> filters.add(RequestFilterRule.Combination(
                filterItem.left.map {it.toFilter()},
                filterItem.right.map {it.toFilter()}))
        }
    }

    // Keyed only by field id, so if several travellers share a field id, the value from the last
    // traveller processed is kept.
    val journeys = mutableMapOf<String, FieldValue>()
    val travelers = travellers.map { travelerItem ->
        TravellerModel(travelerItem.id,
            travelerItem.fields.map { type ->
                when (type) {
                    is FieldConfig.Choice -> {
                        journeys[type.id] = FieldValue.Choice(type.selected, type.options.map { it.id })
                        FieldModel.Choice(type.id, type.options.map { OptionModel(it.id, it.label, it.description) })
                    }
                    is FieldConfig.Switch -> {
                            journeys[type.id] = FieldValue.Toggle(type.checked)
                            FieldModel.Switch(type.id, type.label, type.description, type.travellerKind.toTravellerType())
                        }
                    is FieldConfig.PersonalData -> {
                        val dataFields = mutableListOf<PersonalDataField>()
                        // Unrecognised names are skipped, and NAME expands to two entries, so NAME
                        // followed by GENDER gives FIRST_NAME, LAST_NAME, GENDER.
                        for (field in type.fields) {
                            when (field) {
                                "NAME" -> {
                                    dataFields.add(PersonalDataField.FIRST_NAME)
                                    dataFields.add(PersonalDataField.LAST_NAME)
                                }
                                "DATE_OF_BIRTH" -> dataFields.add(PersonalDataField.DATE_OF_BIRTH)
                                "HAS_RAILCARD" -> dataFields.add(PersonalDataField.HAS_BAHNCARD)
                                "GENDER" -> dataFields.add(PersonalDataField.GENDER)
                            }
                        }
                        journeys[type.id] = FieldValue.PersonalData(dataFields)
                        FieldModel.PersonalData(type.id)
                    }
                    is FieldConfig.Number -> {
                        journeys[type.id] = FieldValue.Count(type.value)
                        // Adds one combination from category 0 to this field's location and one
                        // from that location to category 99, so two Number fields append four
                        // rules.
                        filters.add(RequestFilterRule.Combination(
                            listOf(RequestFilter.Category(0)),
                            listOf(RequestFilter.Location(type.id))))
                        filters.add(RequestFilterRule.Combination(
                            listOf(RequestFilter.Location(type.id)),
                            listOf(RequestFilter.Category(99))))
                        FieldModel.Number(type.id, type.label, type.description)
                    }
                    is FieldConfig.None -> FieldModel.None
                }
            }
        )
    }

    return RequestModel(journeys, travelers, filters, (travellerTypes ?: emptyList()).map { TravellerTypeModel(it.id, it.name, it.kind.toTravellerType()) })
}
