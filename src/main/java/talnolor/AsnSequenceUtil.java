package talnolor;

import org.bouncycastle.asn1.ASN1Sequence;

public final class AsnSequenceUtil {
    /**
     * Appends the element count and returns the builder's entire content, not just the count.
     */
    public static String appendSize(ASN1Sequence aSN1Sequence0, StringBuilder stringBuilder0) {
        stringBuilder0.append(aSN1Sequence0.size());
        return stringBuilder0.toString();
    }
}
