/*
 * Performs a deferred action picked by an integer type code, casting its untyped target and
 * argument to the classes that code expects. Codes 0 to 3 each drive one screen or component, and
 * every other code sends a player state to the host's listeners. Each code must come with matching
 * target and argument classes, because a mismatch throws ClassCastException only when run
 * executes, not at construction.
 */
package unnamed

import androidx.lifecycle.LiveData

import com.amazonaws.amplify.generated.graphql.RecipeInputQuery
import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse
import com.kotlin.mNative.activity.home.fragments.pages.recipe.fragment.addrecipe.model.AddCategoryList
import com.snappy.core.appsync.AWSAppSyncConstant
import com.snappy.core.coreyoutube.player.PlayerConstants

class DispatchRunnable : Runnable {

    val type: Int
    val target: Any?
    val argument : Any?

    constructor(type: Int, target: Any?, argument: Any?) {
        this.type = type
        this.target = target
        this.argument = argument
    }

    override fun run() {
        when (type) {
            0 -> {
                val entry = target as TextForwarder.Entry
                val text = argument as String
                entry.receiver.receive(text)
            }
            1 -> {
                val fragment = target as CourseWorkFragment
                val uniqueCosDetailResponse = argument as ArrayList<UniqueCosDetailResponse>
                val adapter = fragment.materialsAdapter()
                val response: GCPageResponse = fragment.pageResponse()
                // Items and response are both assigned before notifyDataSetChanged, so the rebind
                // sees the new list together with its page response.
                adapter.items = uniqueCosDetailResponse
                adapter.response = response
                adapter.notifyDataSetChanged()
                fragment.setLoading(false)
            }
            2 -> {
                val fragment = target as PageFragmentBase
                // A null argument or a null id leaves catId null, which skips the query but still
                // attaches the loading observer below.
                val catId = (argument as AddCategoryList?)?.id
                if (fragment.canFetchData()) {
                    val list = arrayListOf<Any>()
                    if (catId != null) {
                        val viewModel = fragment.viewModelLazy.value
                        val result = EventLiveData<Any?>()
                        viewModel.loading.value = true
                        val query = RecipeInputQuery.builder().method("mainCategoryList").appId(currentAppId)
                            .pageIdentifire(currentPageIdentifier).catId(catId).build()
                        val call = viewModel.appSyncClient.query(query)
                            .responseFetcher(AWSAppSyncConstant.Companion.responseFetcher)
                        // The page identifier is read once here, so the callback gets the value
                        // that was current when the query was enqueued.
                        val pageIdentifier = currentPageIdentifier
                        call.enqueue(RecipeCategoryCallback(query, result, viewModel, pageIdentifier))
                        // Results arrive in a fresh EventLiveData observed with the fragment as
                        // lifecycle owner and handed to a DispatchObserver along with the still
                        // empty list.
                        result.observe(fragment, DispatchObserver(1, list, fragment))
                    }
                    val loading: LiveData<Boolean>? = fragment.viewModelLazy.value.loading
                    loading?.observe(fragment.viewLifecycleOwner, IndexedObserver(fragment, 8))
                }
            }
            // Here the roles swap: the argument is the view model and the target is the list of
            // string pairs.
            3 -> (argument as PedometerViewModel).onWeekSteps(target as ArrayList<Pair<String, String>>)
            else -> {
                // Any type other than 0 to 3 lands here as a player state change.
                val host = target as PlayerStateDispatcher
                val state = argument as PlayerConstants.PlayerState

                for (listener in host.player.listeners) {
                    listener.onStateChange(host.player.instance, state)
                }
            }
        }

    }
}
