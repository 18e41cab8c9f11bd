// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.firebase.inappmessaging.internal

class ForegroundNotifier {
    companion object {
        @JvmStatic
        fun a(notifier: ForegroundNotifier) {}
    }
}

class j_2
