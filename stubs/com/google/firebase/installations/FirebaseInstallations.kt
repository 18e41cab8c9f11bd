// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.firebase.installations

class FirebaseInstallations {
    companion object {
        @JvmStatic
        fun d(installations: FirebaseInstallations) {}
    }
}
