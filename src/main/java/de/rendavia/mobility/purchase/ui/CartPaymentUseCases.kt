package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.flow.Flow
import talnolor.FormattedText
import talnolor.Gender
import talnolor.GetAvailablePaymentTypesUseCase
import talnolor.GetPaymentMethodAppearanceUseCase
import talnolor.GetPaymentTypeAppearanceUseCase
import talnolor.PaymentAppearance
import talnolor.PaymentMethod
import talnolor.PaymentType
import talnolor.PersonalizationData
import talnolor.Resource
import talnolor.asResources

// The payment part's use cases under the names that the cart calls them by.

/** The payment types of [listType] as resources. */
fun GetAvailablePaymentTypesUseCase.execute(listType: String?): Flow<Resource<List<PaymentType>>> = getPaymentTypes(listType).asResources()

fun GetPaymentTypeAppearanceUseCase.execute(paymentType: PaymentType) = invoke(paymentType)

fun GetPaymentMethodAppearanceUseCase.execute(paymentMethod: PaymentMethod) = invoke(paymentMethod)

val PaymentAppearance.text: FormattedText get() = headline

val PaymentAppearance.description: String get() = subHeadline

/** A type that no payment provider serves is disabled. */
val PaymentType.isDisabled: Boolean get() = provider.isBlank()

/** The customer's salutation, as the cart's personalisation takes it. */
val PersonalizationData.salutation: Gender? get() = gender
