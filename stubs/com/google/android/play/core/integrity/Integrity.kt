// Stand-in for Play Integrity (not served here): a verification service is not rebuilt, and this one
// always refuses, so no install is ever verified here.
package com.google.android.play.core.integrity

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object IntegrityManagerFactory {
    @JvmStatic
    fun create(context: Context) = IntegrityManager()
}

class IntegrityManager internal constructor() {
    fun requestIntegrityToken(request: IntegrityTokenRequest): Task<IntegrityTokenResponse> =
        Tasks.forException(IntegrityServiceException("Integrity API is not available"))
}

class IntegrityServiceException(message: String) : Exception(message)

class IntegrityTokenResponse private constructor(private val token: String) {
    fun token() = token
}

class IntegrityTokenRequest private constructor(val nonce: String, val cloudProjectNumber: Long?) {
    class Builder internal constructor() {
        private var nonce = ""
        private var number: Long? = null
        fun setNonce(nonce: String) = apply { this.nonce = nonce }
        fun setCloudProjectNumber(number: Long) = apply { this.number = number }
        fun build() = IntegrityTokenRequest(nonce, number)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
