/*
 * Carries the two required integer arguments of the feedback screen and converts them to and from
 * a Bundle or a SavedStateHandle under the keys "voucherTypeId" and "voucherId". The writing
 * methods and the reading factories must use identical key strings, or a round trip fails. Both
 * factories throw IllegalArgumentException for a missing key instead of substituting a default.
 * For example, LoyaltyFeedbackFragmentArgs(3, 7).toBundle() read back with fromBundle yields an
 * equal instance.
 */
package com.siemens.sdk.flow.loyalty.presentation.feedback

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle

data class LoyaltyFeedbackFragmentArgs(
        val voucherTypeId: Int,
        val voucherId: Int
) {
    @Suppress("CyclomaticComplexMethod")
    fun toBundle(): Bundle {
        // Both values are stored with putInt, so fromBundle can read them back with getInt.
        val result = Bundle()
        result.putInt("voucherTypeId", this.voucherTypeId)
        result.putInt("voucherId", this.voucherId)
        return result
    }

    @Suppress("CyclomaticComplexMethod")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("voucherTypeId", this.voucherTypeId)
        result.set("voucherId", this.voucherId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoyaltyFeedbackFragmentArgs {
            // Sets the class loader on the bundle before any value is read from it.
            bundle.classLoader = LoyaltyFeedbackFragmentArgs::class.java.classLoader
            val __voucherTypeId : Int
            // containsKey is checked first because getInt returns 0 for an absent key, which could
            // not be told apart from a real 0.
            if (bundle.containsKey("voucherTypeId")) {
                __voucherTypeId = bundle.getInt("voucherTypeId")
            } else {
                throw IllegalArgumentException("Required argument \"voucherTypeId\" is missing and does not have an android:defaultValue")
            }
            val __voucherId : Int
            if (bundle.containsKey("voucherId")) {
                __voucherId = bundle.getInt("voucherId")
            } else {
                throw IllegalArgumentException("Required argument \"voucherId\" is missing and does not have an android:defaultValue")
            }
            return LoyaltyFeedbackFragmentArgs(__voucherTypeId, __voucherId)
        }

        @JvmStatic
        @Suppress("CyclomaticComplexMethod")
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoyaltyFeedbackFragmentArgs {
            // Values are read as nullable Int because a handle can map a key to null. Such an
            // entry is rejected with its own message, separate from the missing-key case.
            val __voucherTypeId : Int?
            if (savedStateHandle.contains("voucherTypeId")) {
                __voucherTypeId = savedStateHandle["voucherTypeId"]
                if (__voucherTypeId == null) {
                    throw IllegalArgumentException("Argument \"voucherTypeId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"voucherTypeId\" is missing and does not have an android:defaultValue")
            }
            val __voucherId : Int?
            if (savedStateHandle.contains("voucherId")) {
                __voucherId = savedStateHandle["voucherId"]
                if (__voucherId == null) {
                    throw IllegalArgumentException("Argument \"voucherId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"voucherId\" is missing and does not have an android:defaultValue")
            }
            // Reaching this line means both null checks passed, so both values are smart-cast to
            // non-null Int.
            return LoyaltyFeedbackFragmentArgs(__voucherTypeId, __voucherId)
        }
    }
}
