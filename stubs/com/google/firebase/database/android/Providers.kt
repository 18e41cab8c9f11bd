// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.firebase.database.android

import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.internal.InternalTokenResult

object AndroidAppCheckTokenProvider {
    @JvmStatic
    fun f(listener: TokenProvider.TokenChangeListener, result: AppCheckTokenResult) {}
}

object AndroidAuthTokenProvider {
    @JvmStatic
    fun c(listener: TokenProvider.TokenChangeListener, result: InternalTokenResult) {}
}
