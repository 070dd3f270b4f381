/*
 * Abstracts how a JCA engine object is obtained by algorithm name, optionally from a specific
 * Provider, so callers can choose the engine type through one interface. Each nested class covers
 * one engine: Cipher, KeyAgreement, KeyFactory, KeyPairGenerator, Mac, MessageDigest or Signature.
 * A null provider uses the default provider lookup through getInstance(algorithm); otherwise the
 * overload that takes a provider is used. Either path may throw NoSuchAlgorithmException.
 */
package talnolor;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

public interface FactoryMethod<T> {
    /**
     * The nested implementations use the raw type and return Object, so callers cast to the
     * expected engine class. Only the Cipher path can also throw NoSuchPaddingException, for a
     * transformation whose padding is not supported.
     */
    T createInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;

    public static final class CipherFactory implements FactoryMethod {
        @Override
        public final Object createInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
            // algorithm may be a full transformation such as AES/GCM/NoPadding, not just an
            // algorithm name.
            return provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);
        }
    }

    public static final class KeyAgreementFactory implements FactoryMethod {
        @Override
        public final Object createInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
            return provider == null ? KeyAgreement.getInstance(algorithm) : KeyAgreement.getInstance(algorithm, provider);
        }
    }

    public static final class KeyFactoryFactory implements FactoryMethod {
        @Override
        public final Object createInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
            // Produces java.security.KeyFactory instances, which convert between key
            // specifications and key objects.
            return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
        }
    }

    public static final class KeyPairGeneratorFactory implements FactoryMethod {
        @Override
        public final Object createInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
            return provider == null ? KeyPairGenerator.getInstance(algorithm) : KeyPairGenerator.getInstance(algorithm, provider);
        }
    }

    public static final class MacFactory implements FactoryMethod {
        @Override
        public final Object createInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
            return provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
        }
    }

    public static final class MessageDigestFactory implements FactoryMethod {
        @Override
        public final Object createInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
            return provider == null ? MessageDigest.getInstance(algorithm) : MessageDigest.getInstance(algorithm, provider);
        }
    }

    public static final class SignatureFactory implements FactoryMethod {
        @Override
        public final Object createInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
            return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
        }
    }
}
