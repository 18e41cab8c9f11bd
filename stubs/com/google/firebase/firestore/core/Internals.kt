// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.firebase.firestore.core

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.auth.User

class TransactionRunner {
    companion object {
        @JvmStatic
        fun b(runner: TransactionRunner) {}
    }
}

object ActivityScope {
    @JvmStatic
    fun a(activity: FragmentActivity, registration: Runnable) {}

    @JvmStatic
    fun b(activity: Activity, registration: Runnable) {}
}

class FirestoreClient {
    companion object {
        @JvmStatic
        fun s(client: FirestoreClient, source: TaskCompletionSource<*>) {}

        @JvmStatic
        fun t(client: FirestoreClient, user: User) {}

        @JvmStatic
        fun q(client: FirestoreClient, providers: List<*>) {}
    }
}
