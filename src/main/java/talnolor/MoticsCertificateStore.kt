/*
 * Keeps per-environment values in SharedPreferences under keys prefixed with environmentId. The
 * id, certificate, expiration and attestation flag are stored encrypted, and the key aliases are
 * stored as plain text. Each encrypted write goes through encrypt, which runs AES-GCM with the key
 * from SecretKeyManager, wraps the IV and ciphertext in EncryptedData, serialises that as JSON and
 * Base64-encodes it. decrypt reverses the chain. sharedPreferences must be assigned before any
 * call, and environmentId should be set first because every key is built from it when called. If
 * the cipher cannot be initialised or decryption fails, the environment's stored data is wiped and
 * an AndroidKeyStoreException is thrown.
 */
package talnolor

import android.content.SharedPreferences
import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.stream.JsonWriter
import de.incloud.etmo.EncryptedData
import de.incloud.etmo.api.error.AndroidKeyStoreException

import java.io.IOException
import java.io.StringWriter
import java.security.NoSuchAlgorithmException
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec

class MoticsCertificateStore {
    private val keyManager: SecretKeyManager = SecretKeyManager()

    /**
     * Must be assigned before any other member is used, or lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Key prefix read on every call: with environment 3 the certificate lives under
     * "3_certificate".
     */
    var environmentId: Int = 0
    private var debugEnabled = false

    fun logMessage(msg: String) {
        // Debug output is not emitted.
    }

    @Throws(AndroidKeyStoreException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun getCertificate(): String? {
        val certificate = sharedPreferences.getString("${environmentId}_certificate", null)
        if (certificate == null) {
            logMessage("No certificate available")
        } else {
            logMessage("Certificate: $certificate")
        }
        // Null when nothing is stored; otherwise the decrypted bytes become a String in the
        // platform default charset.
        return certificate?.let { String(decrypt(it)) }
    }

    fun setCertificate(certificate: String?) {
        val edit = sharedPreferences.edit()
        if (certificate == null) {
            edit.remove("${environmentId}_certificate")
        } else {
            // Passing null means a key failure resets the current environmentId.
            val encryptedData = encrypt(null, certificate)
            edit.putString("${environmentId}_certificate", encryptedData)
            logMessage("Save Certificate: $certificate")
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        edit.apply()
    }

    fun setCertificateExpiration(certificateExpiration: Long?) {
        val edit = sharedPreferences.edit()
        if (certificateExpiration == null) {
            edit.remove("${environmentId}_certificate_expiration")
        } else {
            // Stored as decimal text, so 86400 is encrypted as "86400".
            val encryptedData = encrypt(null, certificateExpiration.toString())
            edit.putString("${environmentId}_certificate_expiration", encryptedData)
        }
        edit.apply()
    }

    @Throws(AndroidKeyStoreException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun isAttestationRejected(): Boolean {
        val attestationRejected = sharedPreferences.getString("${environmentId}_last_attestation_rejected", null)
        // A missing entry counts as not rejected; a stored value is true only if its decrypted
        // text equals "true", ignoring case.
        return attestationRejected?.let {
            String(decrypt(it)).toBoolean()
        } ?: false
    }

    fun setAttestationRejected(rejected: Boolean) {
        val edit = sharedPreferences.edit()
        val encryptedData = encrypt(null, rejected.toString())
        edit.putString("${environmentId}_last_attestation_rejected", encryptedData).apply()
    }

    /**
     * Clears the last-used marker and the attestation flag, then everything removeEnvironmentData
     * removes; null means the current environmentId.
     */
    fun resetEnvironment(id: Int?) {
        val envId =  id ?: environmentId
        val edit = sharedPreferences.edit()
        edit
            .remove(LAST_USED_ENV)
            .remove("${envId}_last_attestation_rejected")
            .apply()
        removeEnvironmentData(envId)
    }

    /**
     * Leaves the attestation flag and the last-used marker in place.
     */
    fun removeEnvironmentData(environmentId: Int?) {
        val envId =  environmentId ?: this.environmentId
        val edit = sharedPreferences.edit()
        edit
            .remove("${envId}_id")
            .remove("${envId}_currentKeyAlias")
            .remove("${envId}_newKeyAlias")
            .remove("${envId}_certificate")
            .remove("${envId}_certificate_expiration")
            .apply()
    }

    /**
     * On first request creates and persists a random UUID, so later calls return the same alias
     * until it is replaced or removed.
     */
    fun getCurrentKeyAlias(): String {
        val currentKeyAlias = sharedPreferences.getString("${environmentId}_currentKeyAlias", null)
        return currentKeyAlias ?: run {
            val newAlias = UUID.randomUUID().toString()
            val edit = sharedPreferences.edit()
            edit.putString("${environmentId}_currentKeyAlias", newAlias).apply()
            newAlias
        }
    }

    /**
     * Promotes the alias and drops the pending new alias, so the next getNewKeyAlias call
     * generates a fresh UUID.
     */
    fun setCurrentKeyAlias(newKey: String) {
        val edit = sharedPreferences.edit()
        edit.putString("${environmentId}_currentKeyAlias", newKey).apply()

        sharedPreferences.edit().remove("${environmentId}_newKeyAlias").apply()
    }

    fun getNewKeyAlias(): String {
        val newKeyAlias = sharedPreferences.getString("${environmentId}_newKeyAlias", null)
        return newKeyAlias ?: run {
            val newAlias = UUID.randomUUID().toString()
            val edit = sharedPreferences.edit()
            edit.putString("${environmentId}_newKeyAlias", newAlias).apply()
            newAlias
        }
    }

    @Throws(AndroidKeyStoreException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun getId(): String? {
        val id = sharedPreferences.getString("${environmentId}_id", null)
        return id?.let {
            String(decrypt(it))
        }
    }

    fun setId(id: String) {
        val encryptedData = encrypt(null, id)
        sharedPreferences.edit().putString("${environmentId}_id", encryptedData).apply()
    }

    @Throws(AndroidKeyStoreException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun decrypt(data: String): ByteArray {
        // Base64 to JSON to EncryptedData holding the IV and ciphertext; this parsing sits outside
        // the try, so malformed input does not trigger the reset.
        val encryptedData = Gson().fromJson(String(Base64.decode(data.toByteArray(), Base64.DEFAULT)), EncryptedData::class.java)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // 128-bit GCM tag; doFinal throws if the ciphertext does not verify with this key and IV.
        val spec = GCMParameterSpec(128, encryptedData.getIvBytes())
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyManager.secretKey(), spec)
            return cipher.doFinal(encryptedData.getEncryptedBytes())
        } catch (e: Exception) {
            // Any failure, such as a tag mismatch after the key changed, wipes the current
            // environment's data before rethrowing.
            resetEnvironment(null)
            throw AndroidKeyStoreException(e.message)
        }
    }

    fun encrypt(environmentId: Int?, data: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        try {
            // Initialising without parameters lets the cipher choose a random IV, which is read
            // back below.
            cipher.init(Cipher.ENCRYPT_MODE, keyManager.secretKey())
        } catch (e: Exception) {
            resetEnvironment(environmentId)
            throw AndroidKeyStoreException(e.message)
        }
        // The IV is kept next to the ciphertext because decrypt needs it.
        val iv = cipher.iv
        val encryptedData = cipher.doFinal(data.toByteArray())
        val dataElement = EncryptedData(iv, encryptedData)

        val gson = Gson()
        val stringData = StringWriter().let {
            try {
                val writer = JsonWriter(it)
                writer.serializeNulls = false
                gson.toJson(dataElement, EncryptedData::class.java, writer)
            } catch (e: IOException) {
                throw JsonIOException(e)
            }

            it.toString()
        }
        // Base64.DEFAULT inserts line breaks, which Base64.decode in decrypt accepts.
        return Base64.encodeToString(stringData.toByteArray(), Base64.DEFAULT)
    }

    companion object {
        /**
         * Not scoped by environment; within this class only resetEnvironment removes it.
         */
        private const val LAST_USED_ENV = "last_used_env"
    }
}
