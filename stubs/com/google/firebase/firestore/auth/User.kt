// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.firebase.firestore.auth

class User
