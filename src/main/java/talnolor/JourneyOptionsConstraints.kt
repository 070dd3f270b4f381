package talnolor

import kotlinx.serialization.Serializable

// The journey options' constraints over their fields, which BoundsValidator checks, and their
// serialized forms (ConstraintDto, ElementSerializerSelector).

/** The constraints of the journey options and each field's default, used where a field is unset. */
class ConstraintDocument(val constraints: List<Constraint>, val choices: LinkedHashMap<String, FieldDefault>)

sealed class Constraint {
    /** The sum of the [left] terms is at most the sum of the [right] terms. */
    data class LessOrEqual(val left: List<Term>, val right: List<Term>) : Constraint()
}

/** A term of a constraint: a number, or the count of a field's value. */
sealed class Term {
    data class Constant(val value: Int) : Term()

    data class Variable(val name: String) : Term()
}

/** A field's current value, as a constraint counts it. */
sealed class FieldValue {
    data class Toggle(val enabled: Boolean) : FieldValue()

    data class Selection(val items: List<Any?>) : FieldValue()

    data class Amount(val amount: Int) : FieldValue()

    object Filled : FieldValue()

    /** A choice: its [selected] option of [options] (RequestConverter). */
    data class Choice(val selected: String?, val options: List<String>) : FieldValue()

    /** The personal data a traveller gives. */
    data class PersonalData(val fields: List<PersonalDataField>) : FieldValue()

    /** A number of travellers or items. */
    data class Count(val count: Int) : FieldValue()
}

/** A field's default choice, counted where the field has no value. */
sealed class FieldDefault {
    data class Toggle(val enabled: Boolean) : FieldDefault()

    object Empty : FieldDefault()

    data class Amount(val amount: Int) : FieldDefault()

    object Filled : FieldDefault()
}

/** The kind of a serialized constraint (only "at most" is known). */
@Serializable
enum class ConstraintType { LESS_OR_EQUAL }

/** An operand of a serialized constraint: a field's name or a number. */
@Serializable(with = ConstraintOperandSerializer::class)
sealed class ConstraintOperand {
    data class Text(val value: String) : ConstraintOperand()

    data class Number(val value: Double) : ConstraintOperand()
}

/** An element of the serialized options: one that carries "enabled", or one without it. */
sealed class Element {
    @Serializable
    data class EnabledElement(val enabled: Boolean) : Element()

    @Serializable
    object DisabledElement : Element()
}
