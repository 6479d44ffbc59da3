package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.appypie.chatbot.activity.WebViewActivity
import com.snappy.core.di.CoreComponent
import com.snappy.core.globalmodel.BaseData
import retrofit2.Retrofit
import java.io.File

/** An activity result handler, for any contract. */
interface LaunchResultCallback : ActivityResultCallback<Any?>

class FileMetadata {
    var fileName = ""
}

/** An activity that asks for permissions and goes on once it has storage. */
interface PermissionHost {
    fun askCompactPermissions(permissions: Array<String>, callback: StorageAccessCallback)

    fun onStorageAccess()
}

/** Kind 0 goes on with the host's storage work once every permission asked for is granted. */
class StorageAccessCallback(private val host: PermissionHost, private val kind: Int) {
    fun onResult(granted: Map<String, Boolean>) {
        if (kind == 0 && granted.values.all { it }) host.onStorageAccess()
    }
}

object ManifestUtils {
    /** The entry as a JSON object, or null when it is none. */
    fun toJsonObject(entry: Any?) = (entry as? com.google.gson.JsonElement)?.takeIf { it.isJsonObject }?.let { org.json.JSONObject(it.toString()) }

    /** The settings' language string [key], or [default] when they have none. */
    fun getManifestString(manifestData: BaseData, key: String, default: String) = manifestData.getLanguageValue(key, default)

    /** The local file behind [uri]: a file URI's own file, else a copy in the cache folder; a URI naming no file gives an empty path. */
    fun resolveFile(context: Context, uri: Uri): File? {
        if (uri.scheme == "file") return File(uri.path.orEmpty())
        val name = uri.lastPathSegment ?: return File("")
        val input = context.contentResolver.openInputStream(uri) ?: return null
        return File(context.cacheDir, name).apply { outputStream().use { out -> input.use { it.copyTo(out) } } }
    }
}

/** The component's Retrofit, through the provider that refuses a null one. */
fun CoreComponent.provideRetrofit() = RetrofitFactory(this).get() as Retrofit

object LanguageUtils {
    fun getLanguageText(baseData: BaseData, key: String, default: String) = baseData.getLanguageValue(key, default)
}

object DialogUtils {
    /** A titled message with an OK button named by the language string [okKey]; none once [owner] is finishing. */
    fun showAlertDialog(context: Context, okKey: String, okDefault: String, owner: android.app.Activity, title: String, message: String) {
        if (owner.isFinishing) return
        val ok = LanguageUtils.getLanguageText((context.applicationContext as com.kotlin.AppyApplication).manifestData, okKey, okDefault)
        android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(ok, null).show()
    }
}

fun Context.openWebPage(url: String, title: String? = null) =
    startActivity(Intent(this, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title))
