/*
 * Collects small helpers for pages. It has a loader binding and the roles a page takes by how it
 * shows loading, plus local broadcasts and toasts. It also has a Parcelable that travels as Gson
 * JSON with its matching creator, and an observer that stores an app id and then opens the splash
 * or main screen.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonElement

/** A hand-written binding of a page's loader: loading shows it. */
class LoadingBinding(root: View, private val loader: View) : HandBinding(root) {
    private var shown by bound(false)

    fun setLoading(value: Boolean) {
        shown = value
    }

    override fun bindViews() {
        // GONE rather than INVISIBLE, so a hidden loader takes no layout space.
        loader.visibility = if (shown) View.VISIBLE else View.GONE
    }
}

class ProgressBinding(val progressBar: View)

class ScrollBinding(val loadingView: View, val contentScrollView: View)

class LayoutBinding(val loaderLayout: View)

/** Roles of pages by how they show that they are loading. */
interface BindingLoaderScreen {
    val binding: LoadingBinding?
}

interface LoaderFlagScreen {
    val binding: LoadingBinding
}

interface ProgressLoaderScreen {
    val binding: ProgressBinding?
}

interface ScrollLoaderScreen {
    val binding: ScrollBinding?
}

interface LayoutLoaderScreen {
    val binding: LayoutBinding?
}

fun broadcastAction(context: Context?, action: String) {
    // A null context sends nothing; LocalBroadcastManager delivers only to receivers inside this
    // app's process.
    context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(action)) }
}

fun showToast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

/** A Parcelable that travels as its JSON. */
abstract class JsonParcelable : Parcelable {
    // Gson serializes the whole object into one string; jsonCreator reads that same string back,
    // so a type must use both together.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0
}

/**
 * T is reified because Gson needs the concrete class, T::class.java, at the call site.
 */
inline fun <reified T> jsonCreator() = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), T::class.java)

    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}

/** Kind 1: once the app's details come, the app opens for testing, its id kept for the session. */
class AppDetailsObserver(private val activity: Activity, private val kind: Int, private val appId: String) : Observer<JsonElement?> {
    override fun onChanged(value: JsonElement?) {
        // Any kind other than 1, and a null value, does nothing.
        if (kind != 1 || value == null) return
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // id when the next screen reads them.
        activity.getSharedPreferences("test_flight", Context.MODE_PRIVATE).edit().putString("appId", appId).apply()
        DexPatchUtils.openSplashOrMain(true, activity)
    }
}
