/*
 * Loads the chat page's data, parses it with Gson into a ChatRoomResponseModel, and reports
 * progress through two LiveData flags. Each flag is watched by a ChangeObserver bound to this
 * fragment, with kind 9 for loading and kind 0 for loaded. pageResponse returns null until a load
 * has succeeded.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.kotlin.mNative.activity.home.fragments.pages.chatroom.model.ChatRoomResponseModel

/** The chat page's launcher: loads the room, then opens it in its place, or has an open room refresh. */
class ChatLauncherFragment : Fragment(R.layout.fragment_list_page), LayoutLoaderScreen {
    override var binding: LayoutBinding? = null
    val clickedPosition = MutableLiveData<Int>()
    private var response: ChatRoomResponseModel? = null
    /**
     * Starts as true, so its observer sees the loading state as soon as it subscribes.
     */
    private val loading = MutableLiveData(true)
    private val loaded = MutableLiveData<Boolean>()

    fun pageResponse() = response

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LayoutBinding(view.findViewById(R.id.page_progress))
        // The default of -1 marks a missing argument, so only a position of 0 or more is
        // published.
        arguments?.getInt("clickedPosition", -1)?.takeIf { it >= 0 }?.let { clickedPosition.value = it }
        loading.observe(viewLifecycleOwner, ChangeObserver(this, 9))
        loaded.observe(viewLifecycleOwner, ChangeObserver(this, 0))
        // The first callback only clears loading and leaves loaded unset; the second stores the
        // response before both flags change, so observers of loaded can read it.
        loadPageData({ loading.value = false }) {
            response = Gson().fromJson(it.toString(), ChatRoomResponseModel::class.java)
            loading.value = false
            loaded.value = true
        }
    }
}
