/*
 * Turns an AES-GCM key object into a SerializedKey after validating its parameters. The raw key
 * bytes are copied into a GcmKeyProto, which is stored with the type URL, the symmetric material
 * type, an output prefix type derived from the variant, and the key's ID requirement.
 */
package talnolor;

import java.security.GeneralSecurityException;

public final class AesGcmKeyFactory implements KeySerializationRegistry.Serializer {
    @Override
    public final SerializedKey createKey(CryptoKey aesGcmKeyFormat) throws GeneralSecurityException {
        SecretAccess random = SecretAccess.TOKEN;
        GcmKey format = (GcmKey) aesGcmKeyFormat;
        GcmProtoConverter.validate(format.parameters);
        ProtoMessage.Builder keyBuilder = GcmKeyProto.newBuilder();
        byte[] keyValue = format.keyBytes.toByteArray(random);
        ProtoBytes.Literal value = ProtoBytes.copyFrom(0, keyValue.length, keyValue);

        // Prepares the builder's instance before setValue modifies it directly.
        keyBuilder.copyOnWrite();
        GcmKeyProto.setValue((GcmKeyProto) keyBuilder.instance, value);

        return SerializedKey.create("type.googleapis.com/google.crypto.tink.AesGcmKey",
                ((GcmKeyProto) keyBuilder.build()).toByteString(),
                KeyInfo.MaterialType.SYMMETRIC,
                GcmProtoConverter.toOutputPrefixType(format.parameters.variant),
                format.idRequirement);
    }
}
