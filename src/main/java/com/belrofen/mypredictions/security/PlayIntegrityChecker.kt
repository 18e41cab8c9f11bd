/*
 * Sends a single Play Integrity token request built from a fresh random nonce and the cloud
 * project number. The callback receives true only when the returned token is non-empty; the token
 * itself is not examined here.
 */
package com.belrofen.mypredictions.security

import android.content.Context
import android.util.Base64
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import java.security.SecureRandom

/** Asks the Play Integrity service about this install; a refusal or any error reports not verified. */
class PlayIntegrityChecker(private val context: Context?, private val cloudProjectNumber: String) {

    constructor(context: Context?) : this(context, "000000000000")

    interface Callback {
        fun onResponse(verified: Boolean)
    }

    fun checkIntegrity(callback: Callback) {
        // A null context answers false at once, on the caller's thread, without any request.
        val ctx = context ?: return callback.onResponse(false)
        // 24 random bytes encode to exactly 32 URL-safe Base64 characters without padding.
        val nonce = ByteArray(24).also { SecureRandom().nextBytes(it) }
        val request = IntegrityTokenRequest.builder()
            .setNonce(Base64.encodeToString(nonce, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
            .setCloudProjectNumber(cloudProjectNumber.toLong())
            .build()
        // The success and failure listeners each call the callback once, so the callback fires
        // exactly once per request.
        IntegrityManagerFactory.create(ctx).requestIntegrityToken(request)
            .addOnSuccessListener { response -> callback.onResponse(response.token().isNotEmpty()) }
            .addOnFailureListener { callback.onResponse(false) }
    }
}
