package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

import com.appypie.chatbot.activity.ChatBotActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

class FirebaseTokenSignInListener(
    private val activity: ChatBotActivity,
    private val tokenResponse: String,
    private val retry: Boolean = true
) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        // Success hands off to onSignInComplete; failure hides the progress layout and, on the first
        // failure only, signs in again with the same token.
        if (task.isSuccessful) {
            activity.onSignInComplete()
        } else {
            activity.findViewById<ConstraintLayout>(R.id.progress_layout).visibility = View.GONE
            // retry the custom token sign-in once
            if (!retry) return
            val instance = FirebaseAuth.getInstance(activity.firebaseApp!!)
            instance?.signInWithCustomToken(tokenResponse)
                ?.addOnCompleteListener(
                    FirebaseTokenSignInListener(activity, tokenResponse, false)
                )
        }
    }
}
