/*
 * Holds the variant of ChaCha20-Poly1305 AEAD parameters and derives from it whether keys need an
 * id. Variants are compared by reference, so two parameters are equal only when they share the
 * same Variant instance; equality and hash both depend on the variant alone.
 */
package talnolor;

import java.util.Objects;

public final class ChaCha20Poly1305Parameters extends AeadParameters {

    public final Variant variant;

    public ChaCha20Poly1305Parameters(Variant variant) {
        this.variant = variant;
    }

    public static final class Variant {
    public static final Variant TINK = new Variant("TINK");
    public static final Variant CRUNCHY = new Variant("CRUNCHY");
    public static final Variant NO_PREFIX = new Variant("NO_PREFIX");

    public final String name;

    public Variant(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }
}

    @Override
    public final boolean hasIdRequirement() {
        // Only NO_PREFIX keys go without an id; TINK, CRUNCHY and any other Variant instance need
        // one.
        return variant != Variant.NO_PREFIX;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof ChaCha20Poly1305Parameters)) {
            return false;
        } else {
            return ((ChaCha20Poly1305Parameters) obj).variant == this.variant;
        }
    }

    @Override
    public final int hashCode() {
        final Object[] elements;
        elements = new Object[2];
        // The class object is mixed into the hash alongside the variant.
        elements[0] = ChaCha20Poly1305Parameters.class;
        elements[1] = this.variant;
        return Objects.hash(elements);
    }

    @Override
    public final String toString() {
        return "ChaCha20Poly1305 Parameters (variant: " + variant + ")";
    }
}
