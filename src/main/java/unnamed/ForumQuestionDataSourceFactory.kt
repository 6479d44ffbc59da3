/*
 * Builds paged data sources for forum questions. Every source receives the same search query,
 * query builder, empty-list and loading flags, AppSync client and identifier, and each newly
 * created source is also published through sourceLiveData.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.amazonaws.amplify.generated.graphql.GetForumQuestionQuery
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.kotlin.mNative.activity.home.fragments.pages.forum.model.questionmodel.DataItem

class ForumQuestionDataSourceFactory(
        private val searchQuery: String,
        private val getForumQuestionBuild: MutableLiveData<GetForumQuestionQuery.Builder>,
        private val isEmptyListLiveData: MutableLiveData<Boolean>,
        private val isLoading: MutableLiveData<Boolean>,
        private val awsAppsyncClient: AWSAppSyncClient,
        private val queryIdentifier: String
)
    : DataSource.Factory<Int, DataItem>() {

    /**
     * Holds the most recently created source, so callers can reach the current one.
     */
    val sourceLiveData = MutableLiveData<PageKeyedDataSource<Int, DataItem>>()


    override fun create(): DataSource<Int, DataItem> {
        val source = ForumQuestionDataSource(searchQuery,getForumQuestionBuild, isEmptyListLiveData, isLoading,
                awsAppsyncClient, queryIdentifier)

        // postValue delivers on the main thread later, so observers may see the new source only
        // after create has returned it.
        sourceLiveData.postValue(source)
        return source
    }

}
