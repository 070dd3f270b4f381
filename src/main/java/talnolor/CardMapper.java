/*
 * Converts payment response objects into domain models. mapCardList runs each payment method
 * through mapCard with one shared expirations map. mapPaymentMethods copies payment types field by
 * field. mapPaymentMethodList turns stored payments into StoredPayment values and drops entries
 * without an id. mapCard attaches every expirations key whose value equals the method's id and
 * builds PaymentDetails that depend on the method's type.
 */
package talnolor;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.collections.CollectionsKt;

public final class CardMapper {

    /**
     * Parses card expiry text in the month-dash-year layout; a DateTimeFormatter is immutable, so
     * one shared instance serves every call.
     */
    public static final DateTimeFormatter monthYearFormat = DateTimeFormatter.ofPattern("MM-yyyy");

    /**
     * Keeps the response order; the list is presized to the collection size, or to 10 when the
     * iterable is not a Collection.
     */
    public static final ArrayList<PaymentMethod> mapCardList(PaymentMethodsResponse pmResponse, Map expirations) {
        Iterable<PaymentMethodDto> iterable = (Iterable) pmResponse.paymentMethods;
        ArrayList<PaymentMethod> arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PaymentMethodDto dto : iterable) {
            arrayList.add(mapCard(dto, expirations));
        }
        return arrayList;
    }

    /**
     * The payment types of a payment type response, in its order.
     */
    public static final List<PaymentType> mapPaymentMethods(PaymentTypeResponseDto response) {
        ArrayList<PaymentType> types = new ArrayList<>();
        for (PaymentTypeDto dto : response.getPaymentTypes()) {
            types.add(new PaymentType(dto.getPaymentTypeId(), dto.getDescription(), dto.getCategory(), dto.getProvider()));
        }
        return types;
    }

    /**
     * A null dto.id drops the entry; otherwise the id becomes its decimal text, so id 42 gives
     * "42". Type strings outside the four known values map to UNKNOWN, a null label becomes an
     * empty string, and the description passes through unchanged.
     */
    public static final ArrayList mapPaymentMethodList(StoredPaymentsResponse response) {
        Iterable<StoredPaymentDto> entries = (Iterable) response.entries;
        ArrayList arrayList = new ArrayList();
        for (StoredPaymentDto dto : entries) {
            Long id = dto.id;
            StoredPayment payment;
            if (id != null) {
                String idText = id.toString();
                String type = dto.type;
                StoredPaymentType paymentType;
                switch (type) {
                    case "PAYPAL":
                        paymentType = StoredPaymentType.PAYPAL;
                        break;
                    case "PREPAY":
                        paymentType = StoredPaymentType.PREPAY;
                        break;
                    case "DIRECT_DEBIT":
                        paymentType = StoredPaymentType.SEPA_DIRECT_DEBIT;
                        break;
                    case "CREDITCARD":
                        paymentType = StoredPaymentType.CREDIT_CARD;
                        break;
                    default:
                        paymentType = StoredPaymentType.UNKNOWN;
                        break;
                }
                String label = dto.label;
                if (label == null) {
                    label = "";
                }
                String description = dto.description;
                payment = new StoredPayment(idText, description, paymentType, label);
            } else {
                payment = null;
            }
            if (payment != null) {
                arrayList.add(payment);
            }
        }
        return arrayList;
    }

    /**
     * Every key in expirations whose non-null value equals dto.id is collected. Two keys mapped to
     * the same id both end up in the result, and a map with no match gives an empty key list.
     */
    public static final PaymentMethod mapCard(PaymentMethodDto dto, Map<String, Long> expirations) {
        String matchedKey;
        PaymentDetails newCreditCard;
        String id = String.valueOf(dto.id);
        ArrayList matchingKeys = new ArrayList();
        for (Map.Entry<String, Long> entry : expirations.entrySet()) {
            String key = entry.getKey();
            Long value = entry.getValue();
            if (value != null && value.longValue() == dto.id) {
                matchedKey = key;
            } else {
                matchedKey = null;
            }
            if (matchedKey != null) {
                matchingKeys.add(matchedKey);
            }
        }
        // The type's enum ordinal picks the details: 0 builds a credit card, 1 a wallet and 2 a
        // bank account, and any later ordinal falls back to Other. Every kind except the card
        // keeps the raw identifier.
        int ordinal = dto.type.ordinal();
        String str = dto.identifier;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    newCreditCard = new PaymentDetails.Other(str);
                } else {
                    newCreditCard = new PaymentDetails.BankAccount(str);
                }
            } else {
                newCreditCard = new PaymentDetails.Wallet(str);
            }
        } else {
            // The card number is trimmed and then passed through PathUtils.insertSeparator with a
            // space.
            String number = PathUtils.insertSeparator(PathUtils.trim(str).toString(), ' ');
            String expiry = dto.expiry;
            // A missing expiry stays null; a present one must match monthYearFormat, or
            // YearMonth.parse throws DateTimeParseException.
            YearMonth parse = expiry != null ? YearMonth.parse(expiry, monthYearFormat) : null;
            String brand = dto.cardBrand;
            CardBrand cardBrand;
            // A null or unrecognised brand string maps to OTHER.
            if (brand != null) {
                switch (brand) {
                    case "AMERICAN_EXPRESS":
                        cardBrand = CardBrand.AMEX;
                        break;
                    case "VISA":
                        cardBrand = CardBrand.VISA;
                        break;
                    case "MASTERCARD":
                        cardBrand = CardBrand.MASTERCARD;
                        break;
                    default:
                        cardBrand = CardBrand.OTHER;
                        break;
                }
            } else {
                cardBrand = CardBrand.OTHER;
            }
            newCreditCard = new PaymentDetails.CreditCard(number, parse, cardBrand);
        }
        return new PaymentMethod(id, matchingKeys, newCreditCard);
    }
}
