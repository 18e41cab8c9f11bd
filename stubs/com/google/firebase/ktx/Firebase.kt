// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx, not served here): the object that
// the firestore extension hangs on.
package com.google.firebase.ktx

object Firebase
