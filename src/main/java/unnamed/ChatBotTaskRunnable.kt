/*
 * Runs one of three tasks chosen at construction: advancing a chat bot conversation from a
 * template, turning a list page's JSON into row maps and page entities, or picking the view a drag
 * layout moves. Each constructor stores its arguments in the shared fields target, type, extra and
 * payload under a fixed kind. run casts them back by that kind, so a field's meaning depends on
 * which constructor built the object. Results leave through the activity's fields and adapter, the
 * view model and its listener, live data, or the drag layout.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.lifecycle.MutableLiveData

import com.appypie.chatbot.activity.ChatBotActivity
import com.appypie.chatbot.model.botquestionlist.BotQuestionAnswerModel
import com.google.gson.Gson
import com.snappy.core.database.entitiy.DBPageEntity
import com.snappy.core.utils.DragFrameLayout

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class ChatBotTaskRunnable : Runnable {
    /**
     * Set only by the constructors (0 chat, 1 list, 2 drag); run casts the other fields by this
     * value, so they must match it.
     */
    private val kind: Int
    private val target: Any?
    private val type: String
    private val extra: Any?
    private val payload: Any?

    constructor(activity: ChatBotActivity, model: com.appypie.chatbot.model.Model?, chatType: String, position: String) {
        // Chat task: target holds the activity, type the chat type, extra the template position
        // and payload the model.
        kind = 0
        target = activity
        type = chatType
        extra = position
        payload = model
    }

    /**
     * Drag task: type holds the page type, extra the live chat view and payload the optional
     * default view.
     */
    constructor(pageType: String, layout: DragFrameLayout, liveChatView: View, defaultView: View?) {
        kind = 2
        target = layout
        type = pageType
        extra = liveChatView
        payload = defaultView
    }

    /**
     * List task: target holds the JSON (may be null), extra the view model, payload the live data
     * and type the page identifier.
     */
    constructor(json: JSONObject?, viewModel: ListPageViewModel, liveData: MutableLiveData<ArrayList<Map<String, String>>?>, pageIdentifier: String) {
        kind = 1
        target = json
        extra = viewModel
        payload = liveData
        type = pageIdentifier
    }

    override fun run() {
        // kind selects the task: 0 = chat bot answer, 1 = list page parsing, 2 = drag view selection
        when (kind) {
            0 -> {
                val activity = target as ChatBotActivity
                val chatType = type
                val position = extra as String
                val model = payload as com.appypie.chatbot.model.Model?
                
                var message = ""
                // After these answer types, the reply comes from the entry one position earlier.
                // For example, position "5" reads template key "4".
                if (activity.previousType == "Get Country" || activity.previousType == "Cards" || activity.previousType == "Currency" || activity.previousType == "Gender" || activity.previousType == "Date Selector") {
                    activity.previousType = chatType
                    // position must parse as an integer or toInt throws.
                    val varibaleFIndex = (position.toInt() - 1).toString()
                    val boyName = activity.botName
                    Log.d("TAG", "retrieveData: $boyName")
                    val botdata = model?.template?.get(varibaleFIndex) as? HashMap<*, *>
                    // The template entry must exist and hold a "data" map, or this non-null cast
                    // throws.
                    val botModel = botdata?.get("data") as HashMap<String, Any>
                    message = "${botModel["responseText"]}".replace("{{bot_name}}", boyName)
                    // String interpolation turns a missing responseText into the text "null", so
                    // this catches an absent reply.
                    if (message == "null") {
                        message = ChatMessageUtils.getResponseText(model, position, activity.botName)
                    }
                } else {
                    activity.previousType = chatType
                    message = ChatMessageUtils.getResponseText(model, position, activity.botName)
                }
                
                val dataValues = model?.template?.get(position) as? HashMap<*, *>
                val dataModel = dataValues?.get("data") as HashMap<String, Any>
                // Only when rtype is present does this step set or clear the dropdown options;
                // otherwise they keep their earlier value.
                if (dataModel.containsKey("rtype")) {
                    val rTypeValue = dataModel["rtype"] as HashMap<*, *>
                    // Any rtype value other than "text", even a missing one, takes the dropdown
                    // path.
                    if (rTypeValue["value"] == "text") {
                        activity.dropDownOptions = null
                    } else {
                        val bName = activity.botName
                        Log.d("TAG", "retrieveData: $bName")
                        val botResponse = model?.template?.get(position) as? HashMap<*, *>
                        val botModel = botResponse?.get("data") as HashMap<String, Any>
                        val gson = Gson()
                        val json = gson.toJson(botModel)
                        // The map goes through Gson to JSON and back, so its fields can be read as
                        // a BotQuestionAnswerModel.
                        val fromJson = GsonUtils.fromJson(BotQuestionAnswerModel::class.java, json)
                        val dropDown = fromJson?.dropDownresponseText ?: ""
                        if (dropDown.isNotEmpty()) {
                            // For example, "<p>Yes, No</p>" becomes "Yes, No", then splits into
                            // "Yes" and " No"; spaces after commas are not trimmed.
                            val dropDownResponses = if (dropDown.contains("<p")) {
                                dropDown.replace("<p>", "").replace("</p>", "").trim()
                            } else {
                                dropDown
                            }
                            activity.dropDownOptions = dropDownResponses.split(",")
                            val dataAdapter = ArrayAdapter<String>(
                                activity,
                                R.layout.text,
                                activity.dropDownOptions ?: ArrayList<String>()
                            )
                            dataAdapter.setDropDownViewResource(R.layout.text)
                            activity.findViewById<Spinner>(R.id.answer_spinner).adapter = dataAdapter
                        } else {
                            activity.dropDownOptions = null
                        }
                    }
                }
                
                if (message.contains("{{Name}}")) {
                    message = message.replace("{{Name}}", activity.userName)
                }
                
                // Each write looks up the row again with getOrNull, so an out-of-range
                // currentIndex skips all these updates.
                activity.chatList?.getOrNull(activity.currentIndex)?.message = message
                activity.chatList?.getOrNull(activity.currentIndex)?.initiate = "true"
                activity.chatList?.getOrNull(activity.currentIndex)?.avatarImage = activity.botAvatar
                activity.chatList?.getOrNull(activity.currentIndex)?.data = ""
                activity.chatList?.getOrNull(activity.currentIndex)?.apply {
                    val date = Date()
                    // Gives a 12-hour time with an AM/PM marker, such as "Mar 04 09:15 PM", in the
                    // device's locale.
                    val dateFormat = SimpleDateFormat("MMM dd hh:mm a", Locale.getDefault())
                    dateTime = dateFormat.format(date)
                }
                activity.getChatAdapter().notifyItemChanged(activity.currentIndex, activity.chatList)
                activity.stepInfo = ChatMessageUtils.getStepInfo(model, position, activity.botName)
                activity.nextPosition = ChatMessageUtils.getNextPosition(model, position, activity.botName)
                
                // A nextPosition of "null" or empty ends the flow, so the message is kept as
                // lastMessage.
                if (activity.nextPosition != "null" && activity.nextPosition.isNotEmpty()) {
                    // These types wait for user input and keep the message instead of moving on.
                    if (chatType == "Get Name" || chatType == "Bot Question" || chatType == "Get Email" || chatType == "Get Phone") {
                        activity.lastMessage = message
                    } else {
                        // currentIndex moves to the next row before the typing indicator shows and
                        // the next step is posted.
                        activity.currentIndex++
                        Log.d("global", activity.currentIndex.toString())
                        val delayVariable = activity.nextPosition
                        activity.showTypingIndicator()
                        // If the thread has no Looper, nothing is posted and the flow stops here.
                        // Otherwise the next step runs after 3000 ms.
                        val looper = Looper.myLooper()
                        if (looper != null) {
                            Handler(looper).postDelayed(DelayedChatRunnable(1, activity, model, delayVariable), 3000)
                        }
                    }
                } else {
                    activity.lastMessage = message
                }
                
                activity.inputExpected = ChatMessageUtils.isInputExpected(model, position, activity.botName)
                // These input types always expect input, whatever isInputExpected returned.
                when (chatType) {
                    "Bot Question", "Get Email", "Get Phone", "Get Name" -> {
                        activity.inputExpected = true
                    }
                }
                activity.handleResponseType(chatType, position)
            }
            1 -> {
                val viewModel = extra as ListPageViewModel
                val liveData = payload as MutableLiveData<ArrayList<Map<String, String>>?>
                // Null or non-object input posts null to the live data and leaves the view model
                // unchanged.
                if (target != null && target is JSONObject) {
                    val mapList = ArrayList<Map<String, String>>()
                    val jsonObj = target
                    viewModel.pageJson = jsonObj
                    val iterator = jsonObj.keys()
                    val loading = viewModel.isLoading
                    while (iterator.hasNext()) {
                        val str = iterator.next()
                        // Each top-level key is one record. If its value is not an object, the
                        // record's map holds only unique_key_appy_pie.
                        val subObj = jsonObj.optJSONObject(str.toString())
                        viewModel.keyList.add(str)
                        val subIterator = subObj?.keys()
                        val map = mutableMapOf<String, String>().apply {
                            put("unique_key_appy_pie", str)
                        }
                        subIterator?.let {
                            while (it.hasNext()) {
                                val strI = it.next()
                                val jsonDat = subObj?.optJSONObject(strI)
                                // labelFlag is set once, from the first field seen. It is true
                                // unless showHideLabel is "1", and a null field also makes it
                                // true.
                                if (viewModel.labelFlag == null) {
                                    viewModel.labelFlag = jsonDat?.optString("showHideLabel") != "1"
                                }
                                // Only fields marked for listing (case-insensitive "1") that have
                                // a value are copied. For example,
                                // {"r1":{"f1":{"showInListing":"1","value":"A"}}} gives
                                // {unique_key_appy_pie: "r1", f1: "A"}.
                                if (jsonDat != null && jsonDat.optString("showInListing").equals("1", true)) {
                                    if (jsonDat.has("value")) {
                                        // File fields are stored under the key "file", so a later
                                        // file field in the same record overwrites an earlier one.
                                        if (jsonDat.optString("identifier") == "file") {
                                            map[jsonDat.optString("identifier")] = jsonDat.optString("value")
                                        } else {
                                            map[strI.toString()] = jsonDat.optString("value")
                                        }
                                    }
                                }
                            }
                        }
                        // Each record is also sent to pageListener as an entity tagged with this
                        // page identifier.
                        val entity = DBPageEntity(0).apply {
                            this.pageData = map
                            this.pageIdentifier = type
                            this.labelFlag = if (viewModel.labelFlag == true) "1" else "0"
                        }
                        viewModel.pageListener?.onPageEntity(entity)
                        mapList.add(map)
                        // From the 201st record on, loading is posted false on every further
                        // record, before parsing ends.
                        if (mapList.size > 200) {
                            loading.postValue(false)
                        }
                    }
                    // postValue allows this to run off the main thread. Loading is cleared before
                    // the finished list is published.
                    loading.postValue(false)
                    liveData.postValue(mapList)
                } else {
                    liveData.postValue(null)
                }
            }
            2 -> {
                val dragLayout = target as DragFrameLayout
                val liveChatView = extra as View
                val defaultView = payload as View?
                if (type.startsWith("livechat")) {
                    dragLayout.setDragView(liveChatView)
                } else {
                    dragLayout.setDragView(defaultView)
                }
            }
        }
    }
}
