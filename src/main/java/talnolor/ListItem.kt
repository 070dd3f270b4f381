package talnolor

import androidx.annotation.DrawableRes
import java.time.LocalDate

/**
 * Represents a single item in a list.
 */
sealed class ListItem {

    /**
     * Represents a list item that is identified by [identifier].
     */
    sealed class SelectableItem : ListItem() {
        /**
         * Subtypes are data classes, so identifier is part of equals and hashCode. Every
         * AccountHolderItem built with the default shares "ACCOUNT_HOLDER", so two of them with
         * equal fields compare equal. ChoiceItem holds a mutable ArrayList, and changing it after
         * creation changes that item's equality and hash. dateOfBirth and age are independent
         * nullables, so either can be null while the other is set. SectionHeader is not a
         * SelectableItem and has no identifier.
         */
        abstract val identifier: String

        /**
         * Represents the account holder.
         *
         * @property identifier Identifier of this item, fixed to the account holder by default.
         * @property initials Initials of the account holder's name.
         * @property name Name of the account holder.
         * @property dateOfBirth Birth date of the account holder.
         * @property age Age of the account holder, if given.
         */
        data class AccountHolderItem(override val identifier: String = "ACCOUNT_HOLDER", val initials: String, val name: String, val dateOfBirth: LocalDate?, val age: Int? = null) : SelectableItem()

        /**
         * Represents a choice between several options.
         *
         * @property identifier An identifier for this item.
         * @property choices Options provided to the User.
         */
        data class ChoiceItem(override val identifier: String, val choices: ArrayList<ChoiceData>) : SelectableItem()

        /**
         * Represents a stepper-controlled number display.
         *
         * @property identifier An identifier for this item.
         * @property headline Human-readable explanation of the displayed item.
         * @property subtitle Optional additional human-readable explanation of the displayed item.
         * @property currentValue Current displayed number.
         * @property minValue Minimum displayed number.
         * @property maxValue Maximum displayed number.
         */
        data class StepperItem(override val identifier: String, val headline: String, val subtitle: String?, val currentValue: Int, val minValue: Int, val maxValue: Int) : SelectableItem()

        /**
         * Represents a toggle-able item.
         *
         * @property identifier An identifier for this item.
         * @property headline Human-readable explanation of the selection.
         * @property subtitle Optional additional human-readable explanation of the selection.
         * @property isSelected Whether this item is currently toggled.
         * @property iconRes Id of the drawable to be displayed with this toggle.
         */
        data class ToggleItem(override val identifier: String, val headline: String, val subtitle: String?, val isSelected: Boolean, @DrawableRes val iconRes: Int) : SelectableItem()

        /**
         * Represents a fellow passenger.
         *
         * @property age Age of this passenger, if given.
         */
        data class FellowPassengerItem(override val identifier: String, val passengerId: Long, val name: String, val dateOfBirth: LocalDate?, val age: Int? = null) : SelectableItem()

        /**
         * Represents an item which displays an action to add a fellow passenger.
         */
        data class FellowPassengerAddItem(override val identifier: String) : SelectableItem()
    }

    /**
     * Represents a header of a section.
     */
    data class SectionHeader(val headline: String) : ListItem()
}

/**
 * One choice of a [ListItem.SelectableItem.ChoiceItem]: its id, what it says, and whether it is the
 * chosen one.
 */
data class ChoiceData(val id: String, val label: String, val description: String?, val isSelected: Boolean)
