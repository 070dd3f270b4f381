/*
 * Appends the element count of an ASN.1 sequence to the builder and returns the builder's full
 * text.
 */
package talnolor;

import org.bouncycastle.asn1.ASN1Sequence;

public final class AsnSequenceUtil {
    public static String appendSize(ASN1Sequence sequence, StringBuilder builder) {
        builder.append(sequence.size());
        return builder.toString();
    }
}
