/*
 * STAND-IN for the MOTICS device-security SDK (de.incloud.etmo): the record of an encrypted value,
 * its AES-GCM IV and ciphertext, as the certificate store writes it to JSON.
 */
package de.incloud.etmo

class EncryptedData(private val iv: ByteArray, private val encrypted: ByteArray) {
    fun getIvBytes(): ByteArray = iv

    fun getEncryptedBytes(): ByteArray = encrypted
}
