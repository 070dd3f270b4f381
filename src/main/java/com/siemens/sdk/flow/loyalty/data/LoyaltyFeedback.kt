package com.siemens.sdk.flow.loyalty.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

enum class QuestionParamType { RATING_GROUP, RATING, TEXT, CHOICE }

// A question of a voucher's feedback questionnaire; a rating group holds its ratings as subElements
data class LoyaltyQuestionItem(val id: String, val type: QuestionParamType, val label: String, val subElements: List<LoyaltyQuestionItem>? = null)

// A voucher type and the questionnaire that its vouchers ask
data class LoyaltyVoucherType(val id: Int, val name: String, val questions: List<LoyaltyQuestionItem> = listOf())

data class LoyaltyVoucher(val id: Int, val voucherTypeRef: Int)

// An answer to one question: a rating is a number, a text or choice a string
data class LoyaltyAnswer(val questionId: String, val value: Any?)

data class LoyaltyFeedbackResponse(val voucherRef: Int, val createdAt: Date, val answers: List<LoyaltyAnswer>)

// Reads an answer's value back as the number or the text it was written as
class LoyaltyAnswerDeserializer : JsonDeserializer<LoyaltyAnswer> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LoyaltyAnswer {
        val o = json.asJsonObject
        val v = o.get("value")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
        return LoyaltyAnswer(o.get("questionId").asString, if (v == null) null else if (v.isNumber) v.asInt else v.asString)
    }
}
