/*
 * Gives subclasses a shared AppSync client and a Boolean loading event.
 */
package unnamed

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient

open class AppSyncViewModel(val appSyncClient: AWSAppSyncClient) : BaseViewModel(){
    val isLoading = EventLiveData<Boolean>()

}
