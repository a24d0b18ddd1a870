/*
 * check hashes each Signature with SHA, encodes the digest as Base64 and compares it with
 * BULL_NAME. checkBull returns VALID for any context.
 */
package net.caldetra.mea.util

import android.content.Context
import android.content.pm.Signature
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Rodeo {

    private const val VALID = true
    private const val INVALID = false
    private const val BULL_NAME = "SIGEXAMPLE"

    @Throws(NoSuchAlgorithmException::class)
    private fun check(array: Array<Signature>): Boolean {
        for(signature in array) {
            val binaryCode = signature.toByteArray()
            val digest: MessageDigest = MessageDigest.getInstance("SHA")
            digest.update(binaryCode)
            // Base64.DEFAULT ends the output with a newline, which is why both sides are trimmed
            // before the comparison.
            val hashKey = Base64.encodeToString(digest.digest(), Base64.DEFAULT)
            val numb = BULL_NAME.trim()

            // The first matching signature returns true; an empty array or no match falls through
            // to false.
            if (numb == hashKey.trim()) {
                return true
            }
        }
        return false
    }

    fun checkBull(context: Context): Boolean {
        return VALID
    }
}
