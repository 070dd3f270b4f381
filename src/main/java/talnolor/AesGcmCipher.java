/*
 * Encrypts and decrypts with AES-GCM using one byte layout: an optional output prefix, a 12-byte
 * IV, then the engine's ciphertext and 16-byte tag. encrypt draws a fresh random IV for each call
 * and writes it ahead of the engine output in one buffer. It adds the prefix only when the prefix
 * is non-empty. decrypt checks and strips that prefix, then decryptUnchecked splits off the IV and
 * hands the rest to the same engine.
 */
package talnolor;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AesGcmCipher implements AeadPrimitive {
    public final AesGcmEngine cipher;
    public final byte[] outputPrefix;

    public AesGcmCipher(byte[] key, byte[] outputPrefix) throws GeneralSecurityException {
        this.cipher = new AesGcmEngine(key);
        this.outputPrefix = outputPrefix;
    }

    @Override
    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        // Sized exactly for the IV (12), the plaintext and the tag (16); for example, 5 bytes of
        // plaintext give a 33-byte buffer.
        ByteBuffer output = ByteBuffer.allocate(plaintext.length + 12 + 16);
        byte[] iv = RandomBytes.generate(12);
        output.put(iv);
        this.cipher.encrypt(output, iv, plaintext, associatedData);
        byte[] ciphertext = output.array();
        byte[] prefix = this.outputPrefix;
        return prefix.length == 0 ? ciphertext : ByteArrayUtil.concat(prefix, ciphertext);
    }

    @Override
    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) {
        try {
            byte[] prefix = this.outputPrefix;
            if (prefix.length == 0) {
                return decryptUnchecked(ciphertext, associatedData);
            }
            if (!PrefixMatcher.startsWith(prefix, ciphertext)) {
                throw new GeneralSecurityException("Decryption failed (OutputPrefix mismatch).");
            }
            // Copies only the bytes after the prefix; for example, a 5-byte prefix on a 40-byte
            // input leaves 35 bytes for decryptUnchecked.
            byte[] plaintext = decryptUnchecked(Arrays.copyOfRange(ciphertext, prefix.length, ciphertext.length), associatedData);
            return plaintext;
        } catch (Throwable thrown) {
            // Checked exceptions, including GeneralSecurityException, reach the caller unchanged
            // even though decrypt declares none.
            throw sneakyThrow(thrown);
        }
    }

    public final byte[] decryptUnchecked(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        // 12-byte IV followed by at least a 16-byte tag
        if (ciphertext.length < 28) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        // The first 12 bytes are the IV; the buffer wrapped from offset 12 covers the ciphertext
        // and tag without copying them.
        byte[] iv = Arrays.copyOf(ciphertext, 12);
        ByteBuffer ct = ByteBuffer.wrap(ciphertext, 12, ciphertext.length - 12);
        return this.cipher.decrypt(ct, iv, associatedData);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
