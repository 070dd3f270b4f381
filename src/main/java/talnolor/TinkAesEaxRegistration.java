/*
 * Static registration pieces for Tink AES-EAX keys: a constructor that makes Aead primitives from
 * AesEaxKey objects, a legacy manager for the AES-EAX proto type URL with symmetric key material,
 * and a parameters converter.
 */
package talnolor;

public final class TinkAesEaxRegistration {

    public static final PrimitiveConstructor keyRegistry = new PrimitiveConstructor(
            AesEaxKey.class,
            Aead.class,
            new AesEaxPrimitiveFactory()
    );
    public static final LegacyKeyManager aesEaxKeyType = new LegacyKeyManager(
            "type.googleapis.com/google.crypto.tink.AesEaxKey",
            Aead.class,
            KeyData.KeyMaterialType.SYMMETRIC,
            AesEaxKeyProto.parser()
    );
    public static final AesEaxParametersConverter parametersConverter = new AesEaxParametersConverter();
}
