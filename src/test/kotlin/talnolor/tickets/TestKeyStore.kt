/*
 * Registers an in-memory JCA provider under the name AndroidKeyStore so that code asking for that
 * key store, or for an AES key generator, also runs on a plain JVM. Generator takes the alias from
 * the KeyGenParameterSpec given to init and stores each key it makes in deviceKeys under that
 * alias. Store reads, writes, deletes and lists the same map, so a key made by the generator is
 * found through the key store. install must run before either one is requested.
 */
package talnolor.tickets

import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import android.security.keystore.KeyGenParameterSpec

/**
 * The device's Android key store for tests (Robolectric has none): AES keys made by its key
 * generator and kept in memory under their alias.
 */
object TestKeyStore : Provider("AndroidKeyStore", "1.0", "test key store") {
    /**
     * Provider is Serializable; returning the object itself makes a deserialized copy resolve to
     * this same singleton.
     */
    private fun readResolve(): Any = TestKeyStore

    /**
     * Shared by every Generator and Store instance; a concurrent map lets keys be written and read
     * from different threads. Only engineDeleteEntry removes entries, so keys otherwise stay for
     * the life of the JVM.
     */
    val deviceKeys = ConcurrentHashMap<String, SecretKey>()

    fun install() {
        // The guard makes install idempotent: a second call finds the provider and changes
        // nothing. The JCA creates the registered classes reflectively by name, so they need
        // public no-argument constructors.
        if (Security.getProvider("AndroidKeyStore") == null) {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
            Security.addProvider(this)
        }
    }

    class Generator : KeyGeneratorSpi() {
        /**
         * Only the spec form of engineInit sets this; the other forms leave the alias as it was.
         */
        private var alias = ""

        override fun engineInit(random: SecureRandom?) {}

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Any spec other than KeyGenParameterSpec fails here with a ClassCastException.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {}

        /**
         * The requested key size is ignored: every key is a 256-bit AES key from SunJCE, recorded
         * under the current alias before it is returned.
         */
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey().also { deviceKeys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = deviceKeys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        /**
         * Non-secret keys fail the cast with a ClassCastException.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { deviceKeys[alias] = key as SecretKey }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { deviceKeys.remove(alias) }
        override fun engineAliases() = Collections.enumeration(deviceKeys.keys)
        override fun engineContainsAlias(alias: String) = deviceKeys.containsKey(alias)
        override fun engineSize() = deviceKeys.size
        override fun engineIsKeyEntry(alias: String) = deviceKeys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        /**
         * Load and store do nothing, so KeyStore.load(null) succeeds, and the contents live only
         * in deviceKeys.
         */
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }
}
