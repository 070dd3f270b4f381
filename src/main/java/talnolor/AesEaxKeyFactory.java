/*
 * Creates an AES key for a given AES key format: random bytes of the format's key size become the
 * key material, and the caller's identifier becomes the key id.
 */
package talnolor;

import java.security.GeneralSecurityException;

public final class AesEaxKeyFactory implements KeyCreationRegistry.KeyCreator {

    @Override
    public final GeneratedKey createKey(final KeyFormat keyFormat, final Integer identifier) throws GeneralSecurityException {
        final AesKeyParameters format;
        final AesKey.Builder builder;

        // Throws ClassCastException if the format is not AesKeyParameters.
        format = (AesKeyParameters) keyFormat;
        builder = new AesKey.Builder();
        builder.keyMaterial = null;
        builder.params = format;
        builder.keyId = identifier;
        builder.keyMaterial = RandomKeyBytes.generate(format.keySizeBytes);
        return builder.build();
    }
}
