package unnamed

import android.content.Context
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import java.io.File

object ClientProvider {
    /** The store folder is the system property appsync.store, else appsync/ in the app's files. */
    fun getAppSyncClient(context: Context) =
        AWSAppSyncClient(File(System.getProperty("appsync.store") ?: File(context.filesDir, "appsync").path))
}
