/*
 * Loads a chat bot through an AppSync query, signs in to Firebase with the custom token in the
 * bot's JSON, and hands the first template step to ChatBotTaskRunnable. Steps and answers share
 * the activity's public state. chatList backs the RecyclerView. currentIndex, nextPosition,
 * stepInfo, dropDownOptions and inputExpected decide what answer accepts and which answer controls
 * are shown. Each accepted answer appends the user's row and a typing row, then posts
 * DelayedChatRunnable three seconds later.
 */
package com.appypie.chatbot.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.appypie.chatbot.model.Model
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import unnamed.ChatBotTaskRunnable
import unnamed.ChatMessageUtils
import unnamed.ClientProvider
import unnamed.DelayedChatRunnable
import unnamed.FirebaseTokenSignInListener
import unnamed.MeteredBillingService
import unnamed.MeteredBillingUpdateLambda
import unnamed.R

/**
 * The chat bot of the page named by the extra "pageIdentifier": it fetches the bot, signs in with
 * the bot's custom token, then shows the bot's steps one chat row at a time.
 */
class ChatBotActivity : AppCompatActivity() {
    /**
     * A chat row; the adapter shows only message and dateTime, each on its own line.
     */
    class ChatItem(var message: String?) {
        var initiate: String? = null
        var avatarImage: String? = null
        var data: String? = null
        var dateTime: String? = null
    }

    val tag = "ChatBotActivity"
    var firebaseApp: FirebaseApp? = null
    var model: Model? = null
    var botName = ""
    var botAvatar: String? = null
    var userName = ""
    var previousType = ""
    var dropDownOptions: List<String>? = null
    /**
     * Starts with one TYPING row, and currentIndex starts at 0 on it, so answer refuses input
     * until that row's message changes.
     */
    val chatList = arrayListOf(ChatItem(TYPING))
    /**
     * The row that answer checks; each accepted answer moves it to the typing row it appends.
     */
    var currentIndex = 0
    var stepInfo = ""
    /**
     * The step position that answer hands to DelayedChatRunnable; an empty value or the text
     * "null" makes answer return at once.
     */
    var nextPosition = ""
    var lastMessage = ""
    var inputExpected = false
    var meteredBillingActive = true
    private val chatAdapter = ChatAdapter()
    /**
     * Forwards a spinner pick as the answer text; handleResponseType detaches it while it resets
     * the selection.
     */
    private val optionPicker = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) = answer(parent.getItemAtPosition(position).toString())

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_bot)
        findViewById<RecyclerView>(R.id.chat_list).adapter = chatAdapter
        val input = findViewById<EditText>(R.id.answer_input)
        findViewById<View>(R.id.answer_send).setOnClickListener {
            answer(input.text.toString())
            input.text.clear()
        }
        firebaseApp = FirebaseApp.initializeApp(this)
        val pageIdentifier = intent.getStringExtra("pageIdentifier").orEmpty()
        val query = AppSyncQuery("GetChatBot", pageIdentifier, mapOf("pageIdentifier" to pageIdentifier))
        ClientProvider.getAppSyncClient(this).query(query).enqueue(object : GraphQLCall.Callback {
            override fun onResponse(data: String) = runOnUiThread { signIn(JSONObject(data)) }

            // On failure only the progress layout is hidden, so the list stays at its single
            // TYPING row.
            override fun onFailure(e: Exception) = runOnUiThread { findViewById<View>(R.id.progress_layout).visibility = View.GONE }
        })
    }

    private fun signIn(bot: JSONObject) {
        model = Model.fromJson(bot)
        botName = bot.optString("botName")
        // optString gives "" rather than null for a missing field, so botAvatar is never null
        // after this line.
        botAvatar = bot.optString("botAvatar")
        val token = bot.optString("token")
        // The sign-in completion goes to FirebaseTokenSignInListener, together with this activity
        // and the token.
        FirebaseAuth.getInstance(firebaseApp!!).signInWithCustomToken(token).addOnCompleteListener(FirebaseTokenSignInListener(this, token))
    }

    fun onSignInComplete() {
        findViewById<View>(R.id.progress_layout).visibility = View.GONE
        MeteredBillingService.sendMeteredBillingUpdate(MeteredBillingUpdateLambda(this))
        // Model builds the template into a LinkedHashMap, so the keys keep the JSON's order and
        // this is the first step. With no template or an empty one, no step is posted.
        val first = model?.template?.keys?.firstOrNull() ?: return
        // Posting the runnable means the step runs on the main thread after this call returns, not
        // inline.
        Handler(Looper.getMainLooper()).post(ChatBotTaskRunnable(this, model, ChatMessageUtils.getStepInfo(model, first, botName), first))
    }

    fun getChatAdapter(): RecyclerView.Adapter<*> = chatAdapter

    /** Adds the row that the next step fills. */
    fun showTypingIndicator() {
        chatList.add(ChatItem(TYPING))
        chatAdapter.notifyItemInserted(chatList.size - 1)
        findViewById<RecyclerView>(R.id.chat_list).scrollToPosition(chatList.size - 1)
    }

    /** Offers the step's options in the answer spinner, when it has some, and the answer field while input is expected. */
    fun handleResponseType(chatType: String, position: String) {
        findViewById<Spinner>(R.id.answer_spinner).run {
            visibility = if (dropDownOptions != null) View.VISIBLE else View.GONE
            // The spinner's own first selection is no answer: only the user's pick is.
            onItemSelectedListener = null
            if (dropDownOptions != null) setSelection(0, false)
            onItemSelectedListener = optionPicker
        }
        findViewById<View>(R.id.answer_bar).visibility = if (inputExpected) View.VISIBLE else View.GONE
    }

    /** The user's answer to the step that waits for it: their own row, then the next step after the typing row. */
    fun answer(text: String) {
        // Refuses the answer while the current row still reads TYPING, and when there is no next
        // position.
        if (chatList[currentIndex].message == TYPING || nextPosition.isEmpty() || nextPosition == "null") return
        // Only the answer to the "Get Name" step is kept, as userName.
        if (stepInfo == "Get Name") userName = text
        chatList.add(ChatItem(text))
        chatAdapter.notifyItemInserted(chatList.size - 1)
        showTypingIndicator()
        // Worked example: with rows [bot] and currentIndex 0, an answer gives [bot, answer,
        // TYPING] and currentIndex 2, so a second answer is refused until row 2 changes.
        currentIndex = chatList.size - 1
        // nextPosition is read now, so a later change to it does not alter this delayed step.
        Handler(Looper.getMainLooper()).postDelayed(DelayedChatRunnable(1, this, model, nextPosition), 3000)
    }

    fun showBillingState() {
        // The notice shows only while meteredBillingActive is false.
        findViewById<View>(R.id.billing_notice).visibility = if (meteredBillingActive) View.GONE else View.VISIBLE
    }

    private inner class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = chatList.size

        /**
         * onBindViewHolder casts the inflated root to TextView, so R.layout.text must have a
         * TextView as its root.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Null parts are dropped before joining: a message "Hi" with no dateTime shows just
            // "Hi".
            val item = chatList[position]
            (holder.itemView as TextView).text = listOfNotNull(item.message, item.dateTime).joinToString("\n")
        }
    }

    private companion object {
        /**
         * Placeholder text for a row that has not been filled; answer compares against it.
         */
        const val TYPING = "…"
    }
}
