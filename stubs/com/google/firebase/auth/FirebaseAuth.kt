// Stand-in for Firebase Authentication (not served here): accepts a well-formed custom token
// (three dot-separated base64url parts) and refuses any other, an empty one included.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

interface AuthResult

class FirebaseAuth private constructor() {
    fun signInWithCustomToken(token: String): Task<AuthResult> =
        if (token.matches(Regex("[\\w-]+\\.[\\w-]+\\.[\\w-]+"))) Tasks.forResult(object : AuthResult {})
        else Tasks.forException(IllegalArgumentException("malformed custom token"))

    companion object {
        @JvmStatic
        fun getInstance(app: FirebaseApp) = FirebaseAuth()
    }
}
