package talnolor

import kotlinx.serialization.Serializable

/**
 * The configuration a connection request was made with, passed through with its [RequestParams]:
 * the travellers and their fields, the rules that combine filters, the kinds of traveller
 * ([toRequestModel] makes the request's model of it).
 */
@Serializable
class RequestConfig(
    val filterRules: List<FilterRule>? = null,
    val travellers: List<TravellerConfig> = emptyList(),
    val travellerTypes: List<TravellerTypeConfig>? = null,
)

/** The journey options document the check-in reads from its raw resource: a [RequestConfig]. */
typealias JourneyOptionsDocument = RequestConfig

/** Who travels, as the configuration names it. */
@Serializable
enum class TravellerKind { ADULT, CHILD, KIDS, BIKES }

/** Who travels, as the request's model names it. */
enum class TravellerType { PERSON, CHILD, TRAIN, BIKE }

/** A filter of a rule: a category, or a category's location. */
@Serializable
sealed class FilterItem {
    @Serializable
    class Category(val categoryIdentifier: Int) : FilterItem()

    @Serializable
    class CategoryLocation(val categoryLocationIdentifier: String) : FilterItem()
}

@Serializable
enum class FilterRuleType { WHITE_LOCATION_BLACK_LOCATION }

/** A rule of the configuration: the filters [left] combined with the filters [right]. */
@Serializable
class FilterRule(val type: FilterRuleType, val left: List<FilterItem> = emptyList(), val right: List<FilterItem> = emptyList())

/** An option of a choice field. */
@Serializable
class FieldOption(val id: String, val label: String? = null, val description: String? = null)

/** A field that a traveller fills in, as the configuration gives it. */
@Serializable
sealed class FieldConfig {
    @Serializable
    class Choice(val id: String, val selected: String? = null, val options: List<FieldOption> = emptyList()) : FieldConfig()

    @Serializable
    class Switch(val id: String, val checked: Boolean = false, val label: String? = null, val description: String? = null, val travellerKind: TravellerKind? = null) : FieldConfig()

    /** The personal data asked for: NAME, DATE_OF_BIRTH, HAS_RAILCARD, GENDER. */
    @Serializable
    class PersonalData(val id: String, val fields: List<String> = emptyList()) : FieldConfig()

    @Serializable
    class Number(val id: String, val value: Int = 0, val label: String? = null, val description: String? = null) : FieldConfig()

    @Serializable
    object None : FieldConfig()
}

/** A traveller of the configuration and its fields. */
@Serializable
class TravellerConfig(val id: String, val fields: List<FieldConfig> = emptyList())

/** A kind of traveller that the configuration offers. */
@Serializable
class TravellerTypeConfig(val id: String, val name: String, val kind: TravellerKind? = null)

/** A filter of the request's model. */
sealed class RequestFilter {
    data class Category(val id: Int) : RequestFilter()
    data class Location(val id: String) : RequestFilter()
}

/** A rule of the request's model. */
sealed class RequestFilterRule {
    data class Combination(val left: List<RequestFilter>, val right: List<RequestFilter>) : RequestFilterRule()
}

enum class PersonalDataField { FIRST_NAME, LAST_NAME, DATE_OF_BIRTH, HAS_BAHNCARD, GENDER }

class OptionModel(val id: String, val label: String?, val description: String?)

/** A field as the request's model shows it. */
sealed class FieldModel {
    class Choice(val id: String, val options: List<OptionModel>) : FieldModel()
    class Switch(val id: String, val label: String?, val description: String?, val travellerType: TravellerType?) : FieldModel()
    class PersonalData(val id: String) : FieldModel()
    class Number(val id: String, val label: String?, val description: String?) : FieldModel()
    object None : FieldModel()
}

class TravellerModel(val id: String, val fields: List<FieldModel>)

class TravellerTypeModel(val id: String, val name: String, val type: TravellerType?)

/** What a request is made of: the fields' values by id, the travellers, the filter rules, the kinds of traveller. */
class RequestModel(
    val values: Map<String, FieldValue>,
    val travellers: List<TravellerModel>,
    val filters: List<RequestFilterRule.Combination>,
    val travellerTypes: List<TravellerTypeModel>,
)
