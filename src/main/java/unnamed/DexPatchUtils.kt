/*
 * Gathers unrelated helpers behind one class. Its instance methods install dex files and native
 * library folders into a class loader by handing off to installer objects, turn a GIF drawable's
 * decoder data into a byte resource, and write a packed timestamp as extended JSON. The companion
 * object holds static helpers for styling views, formatting dates, launching activities, and Room
 * and SQLite queries. It also covers an instrument cache, Facebook stack checks and Graph posting,
 * and reading packets. The cache helpers all resolve files through getInstrumentDir, which creates
 * the folder on first use, and readCacheJson calls deleteCacheFile when a read fails.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.room.RoomDatabase

import com.facebook.GraphRequest
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.firebase.storage.ktx.TaskState
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCDueDate
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCDueTime
import com.kotlin.mNative.activity.home.view.MainActivity
import com.kotlin.mNative.activity.testflight.splash.TestFlightSplashActivity
import com.snappy.core.database.entitiy.core.CoreUserInfo

import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.concurrent.atomic.AtomicReference

import kotlin.PublishedApi
import kotlin.Result
import kotlin.io.use
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public class DexPatchUtils() : DexInstallerHook, JsonSerializer, ImageDecoder2, ClassLoaderPatcher {

    constructor(source: HlsMultivariantPlaylist) : this() {
        HlsMultivariantPlaylist(
            source.baseUri, source.tags, source.variants, source.videos, source.audios, source.subtitles, source.closedCaptions,
            source.muxedAudioFormat, source.muxedCaptionFormats, source.hasIndependentSegments, source.variableDefinitions,
            source.sessionKeyDrmInitData
        )
    }

    override fun installDex(loader: ClassLoader, dexFile: File, optimizedDirectory: File, flag: Boolean): Boolean {
        // The Boolean result is whatever DexPathInstaller.install reports; a new maker and
        // collector are built on every call.
        return DexPathInstaller.install(
            loader, dexFile, optimizedDirectory, flag, DexElementsMaker(1), "path", DexElementsCollector()
        )
    }

    override fun installNativeLibraries(loader: ClassLoader, directories: HashSet<*>) {
        NativeLibraryInstaller.install(loader, directories, NativeLibraryPathAdder())
    }

    /** Copies the decoder's raw data into a byte array resource. */
    override fun transcode(resource: DataResource, options: DecodeOptions): DataResource {
        // The drawable must be a GifImageDrawable, or the cast throws ClassCastException.
        val buffer = (resource.get() as GifImageDrawable).state.frameLoader.decoder.getData().asReadOnlyBuffer()
        val bufferRef: AtomicReference<*> = ByteBufferHelper.bufferRef
        val safeArray: ByteBufferHelper.SafeArray? = if (!buffer.isReadOnly && buffer.hasArray()) {
            ByteBufferHelper.SafeArray(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            null
        }
        // The backing array is returned without copying only when it starts at offset 0 and its
        // length equals the buffer limit; otherwise the bytes from position 0 up to the limit are
        // copied into a new array.
        val bytes: ByteArray = if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.size) {
            buffer.array()
        } else {
            val readOnly = buffer.asReadOnlyBuffer()
            val result = ByteArray(readOnly.limit())
            (readOnly as Buffer).position(0)
            readOnly.get(result)
            result
        }
        return BytesResource(bytes)
    }

    /** Writes the timestamp as {"$timestamp": {"t": seconds, "i": increment}}. */
    override fun serialize(value: Any, writer: ExtendedJsonWriter) {
        val timestamp = value as TimestampValue
        writer.beginObject()
        writer.beginNamedObject("\$timestamp")
        // The upper 32 bits become t and the lower 32 bits become i, each masked so it prints as
        // unsigned. For example, 0x00000005FFFFFFFF gives t = 5 and i = 4294967295 rather than -1.
        writer.writeNumber("t", UnsignedFormat.format((timestamp.value shr 32).toInt().toLong() and 0xffffffffL))
        writer.writeNumber("i", UnsignedFormat.format(timestamp.value.toInt().toLong() and 0xffffffffL))
        writer.endObject()
        writer.endObject()
    }

    companion object {

        @PublishedApi
        @JvmStatic
        internal fun failLongToIntConversion(value: Long, name: String) {
            // Always throws. Callers use it as the failure branch of a range check before
            // narrowing a Long.
            throw IllegalArgumentException("Long value $value of $name doesn't fit into 32-bit integer")
        }

        @JvmStatic
        public fun setTextOrHide(view: TextView, text: String?) {
            // A null or empty text sets the view to GONE. Nothing here sets it back to VISIBLE, so
            // a view hidden once stays hidden after later non-empty calls.
            if (text.isNullOrEmpty()) {
                view.visibility = View.GONE
            }
            view.text = text
        }

        @JvmStatic
        public fun setTextColorFromHex(view: TextView, hex: String?) {
            val parsedColor: Int = ColorParser.parseColor(hex)

            view.setTextColor(parsedColor)
        }

        @JvmStatic
        public fun formatTime12h(timeStr: String): String {
            val inputFormat = SimpleDateFormat("HH:mm")
            val outputFormat = SimpleDateFormat("hh:mm a")
            // parse throws ParseException on input that is not HH:mm. For example, "14:05" becomes
            // "02:05 PM", with the AM/PM text taken from the default locale.
            val date = inputFormat.parse(timeStr)
            return date?.let { outputFormat.format(it) } ?: ""
        }

        @JvmStatic
        public fun formatDateTime(cal: Calendar): String {
            val date = Date(cal.timeInMillis)
            val formatter = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.SHORT
            )
            return formatter.format(date)
        }

        @JvmStatic
        public fun getScreenSize(context: Context): Pair<Int, Int> {
            val displayMetrics = context.resources.displayMetrics
            val height = displayMetrics.heightPixels
            val width = displayMetrics.widthPixels
            // The width comes first in the pair, which is why callers take .first as the width.
            return Pair(width, height)
        }

        @JvmStatic
        public fun GCDueDate.toCalendar(dueTime: GCDueTime?): Calendar {
            val calendar = Calendar.getInstance()

            // Without an explicit time the due date ends at 23:59
            month?.let {
                // Calendar months start at 0, so a 1-based month such as 3 (March) is stored as 2.
                calendar.set(Calendar.MONTH, it - 1)
                calendar.set(Calendar.HOUR_OF_DAY, 23)
                calendar.set(Calendar.MINUTE, 59)
            }

            day?.let { calendar.set(Calendar.DAY_OF_MONTH, it) }
            year?.let { calendar.set(Calendar.YEAR, it) }
            // An explicit due time overrides the 23:59 default set in the month block; when month
            // is null the current time of day is kept unless dueTime gives one.
            dueTime?.hours?.let { calendar.set(Calendar.HOUR_OF_DAY, it) }
            dueTime?.minutes?.let { calendar.set(Calendar.MINUTE, it) }

            return calendar
        }

        @JvmStatic
        public fun applyTextIndent(textView: TextView, indentType: String) {
            val context = textView.context
            val orientation = context.resources.configuration.orientation
            val (screenWidth, _) = getScreenSize(context)
            // The view must sit in a LinearLayout, or this cast throws.
            val params = textView.layoutParams as LinearLayout.LayoutParams

            // Any value other than the four listed leaves the gravity as it was and only reapplies
            // the current params.
            when {
                indentType.equals("right", ignoreCase = true) -> {
                    textView.gravity = Gravity.END
                    params.leftMargin = 0
                    params.rightMargin = 20
                }
                indentType.equals("left", ignoreCase = true) -> {
                    textView.gravity = Gravity.START
                    params.leftMargin = 20
                    params.rightMargin = 0
                }
                indentType.equals("center", ignoreCase = true) -> {
                    textView.gravity = Gravity.CENTER
                    params.leftMargin = 0
                    params.rightMargin = 0
                }
                indentType.equals("justify", ignoreCase = true) -> {
                    textView.gravity = Gravity.START
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // A portrait width of 1080 gives 1080 / 8 = 135, and landscape 1920 gives
                        // 1920 / 12 = 160. That integer goes through DimensionConverter.convert
                        // before it is used as a margin.
                        params.leftMargin = DimensionConverter.convert(screenWidth / 8)
                        params.rightMargin = DimensionConverter.convert(screenWidth / 8)
                    } else {
                        params.leftMargin = DimensionConverter.convert(screenWidth / 12)
                        params.rightMargin = DimensionConverter.convert(screenWidth / 12)
                    }
                }
            }
            textView.setLayoutParams(params)
        }

        /**
         * Applies custom styling to the Android SearchView
         *
         * @param searchView The SearchView to style
         * @param backgroundHex background color (hex string)
         * @param tintHex tint color for icons + text (hex)
         */
        @JvmStatic
        public fun styleSearchView(searchView: SearchView, backgroundHex: String?, tintHex: String?) {
            // Nothing is styled unless both colours are given, so a partial theme leaves the
            // SearchView unchanged.
            if (backgroundHex.isNullOrEmpty() || tintHex.isNullOrEmpty()) return
            val context: Context = searchView.context
            searchView.maxWidth = getScreenSize(context).first

            val bgColor = ColorParser.parseColor(backgroundHex)
            val tintColor = ColorParser.parseColor(tintHex)

            // --- Background with rounded corners ---
            val bg = GradientDrawable().apply {
                setColor(bgColor)
                setStroke(1, bgColor)
                cornerRadius = 100f // full rounding
            }
            searchView.setBackground(bg)

            // --- Text color ---
            val searchTextView =
                searchView.findViewById<View>(com.facebook.login.R.id.search_src_text) as AutoCompleteTextView
            searchTextView.apply {
                // The hint uses the tint colour at 40% alpha, so it looks fainter than the typed
                // text.
                setHintTextColor(ColorAlpha.withAlpha(tintColor, 0.40f))
                setTextColor(tintColor)
            }

            // Each findViewById result is cast without a null check, so a layout without these ids
            // throws here.
            val voiceIcon = searchView.findViewById<View>(com.folioreader.R.id.search_button) as ImageView
            val searchIcon = searchView.findViewById<View>(com.facebook.login.R.id.search_mag_icon) as ImageView

            voiceIcon.setColorFilter(tintColor)
            searchIcon.visibility = View.GONE

            // --- Close (X) icon ---
            val closeIcon = searchView.findViewById<View>(com.facebook.login.R.id.search_close_btn) as ImageView
            closeIcon.setColorFilter(tintColor)
        }

        @JvmStatic
        public fun openVideoConference(
            context: Activity,
            pageIdentifier: String,
            appId: String,
            ownerEmail: String,
            user: CoreUserInfo?,
            urlFromDeepLink: Uri?
        ) {
            try {
                val browserIntent = Intent();
                // The target activity is named only as a class-name string, so a missing class
                // fails only when the activity starts.
                browserIntent.setClassName(context, "com.kotlin.mNative.video_conference.ui.splash.activity.VCSplashActivity");
                browserIntent.putExtra("video_conference_page_identifier", pageIdentifier)
                browserIntent.putExtra("appId", appId)
                // With a null user, the user id, name, email and profile image extras are all
                // stored as null.
                browserIntent.putExtra("userId", user?.userId)
                browserIntent.putExtra("userName", user?.userName)
                browserIntent.putExtra("userEmail", user?.userEmail)
                browserIntent.putExtra("ownerEmail", ownerEmail)
                browserIntent.putExtra("profileImage", user?.userProfileImage)
                browserIntent.data = urlFromDeepLink
                // The result comes back to onActivityResult with request code 1430. Any exception
                // during launch is swallowed, so a failed launch is silent.
                context.startActivityForResult(browserIntent, 1430);
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        public fun openSplashOrMain(isTestFlight: Boolean, activity: Activity) {
            val intent: Intent = if (isTestFlight)
                Intent(activity, TestFlightSplashActivity::class.java)
            else
                Intent(activity, MainActivity::class.java)

            // NEW_TASK together with CLEAR_TASK removes the existing task, so the started activity
            // becomes the only one on the back stack; finish() then ends the caller.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }

        @JvmStatic
        public fun getInstrumentDir(): File? {
            val baseDir = AppContextHolder.getApplicationContext().cacheDir
            val outDir = File(baseDir, "instrument")
            if (outDir.exists()) {
                return outDir
            } else {
                // Returns null when the folder cannot be created; every cache helper below then
                // does nothing or returns null.
                return if (outDir.mkdirs()) {
                    outDir
                } else {
                    return null
                }
            }
        }

        @JvmStatic
        public fun writeCacheFile(fileName: String?, data: String?) {
            // A missing cache folder, a null name or null data all end the call without writing
            // anything.
            val targetDir = getInstrumentDir() ?: return
            if (fileName == null || data == null) {
                return
            } else {
                val file = File(targetDir, fileName)
                try {
                    FileOutputStream(file).use { os ->
                        // Overwrites any existing file with the UTF-8 bytes of data. Any failure
                        // closes the file and leaves the method silently.
                        val byteData = data.toByteArray(Charsets.UTF_8)
                        os.write(byteData)
                    }
                } catch (ex: Exception) {
                    return
                }
            }
        }

        @JvmStatic
        public fun readCacheJson(fileName: String?): JSONObject? {
            val cacheDir = getInstrumentDir() ?: return null
            if (fileName == null) {
                return null
            } else {
                val file = File(cacheDir, fileName)
                try {
                    val inputStream = FileInputStream(file)
                    val data = StreamUtils.readStreamToString(inputStream)
                    // An unreadable or missing file and invalid JSON end in the same catch block.
                    return JSONObject(data)
                } catch (ex: Exception) {
                    // A file that fails to parse is removed, so the next call returns null right
                    // away instead of failing to parse again.
                    deleteCacheFile(fileName)
                    return null
                }
            }
        }

        @JvmStatic
        public fun deleteCacheFile(fileName: String?) {
            val targetDir = getInstrumentDir() ?: return
            if (fileName == null) {
                return
            } else {
                val file = File(targetDir, fileName)
                // The result of delete() is ignored, so a missing file is not an error.
                file.delete()
            }
        }

        @JvmStatic
        public fun hasFacebookFrame(thread: Thread): Boolean {
            val stackTrace = thread.stackTrace
            if (stackTrace != null) {
                for (stackTraceElement in stackTrace) {
                    // This returns true at the first com.facebook frame outside the codeless and
                    // suggested-events packages. For example,
                    // com.facebook.login.LoginManager.logIn gives true, while
                    // com.facebook.appevents.codeless.X.onClick is skipped and the search goes on.
                    if (stackTraceElement.className.startsWith("com.facebook")) {
                        if (!stackTraceElement.className.startsWith("com.facebook.appevents.codeless") &&
                            !stackTraceElement.className.startsWith("com.facebook.appevents.suggestedevents")
                        ) {
                            return true
                        }
                        // Click and touch handlers of the codeless and suggested-events packages don't count
                        if (!stackTraceElement.methodName.startsWith("onClick") &&
                            !stackTraceElement.methodName.startsWith("onItemClick") &&
                            !stackTraceElement.methodName.startsWith("onTouch")
                        ) {
                            return true
                        }
                    }
                }
                return false
            } else {
                return false
            }
        }

        @JvmStatic
        public fun postInstruments(str: String?, reports: JSONArray, listener: GraphRequest.Callback?) {
            // An empty report array sends no request at all.
            if (reports.length() == 0) {
                return
            } else {
                val insights = JSONObject()
                try {
                    // The whole array is stored as one JSON string under the key str, not as a
                    // nested array.
                    insights.put(str, reports.toString())
                } catch (je: JSONException) {
                    return
                }

                // The path becomes "<application id>/instruments". With a null access token, the
                // post is sent without user credentials and the callback may be null.
                val graphPath = String.format("%s/instruments", AppContextHolder.getApplicationId())
                val request = GraphRequest.newPostRequest(null, graphPath, insights, listener)
                request.executeAsync()
            }
        }

        @JvmStatic
        public fun optStringOrDefault(json: JSONObject, key: String, default: String?): String? {
            // An explicit JSON null, as well as a missing key, yields the default.
            return if (json.isNull(key)) default else json.optString(key, default)
        }

        @JvmStatic
        public fun sendTaskStateBlocking(channel: TaskStateChannel, state: TaskState) {
            // A non-blocking offer is tried first, so the calling thread blocks only when that
            // offer fails.
            val result = channel.offerState(state)
            if (result is SendResult.Failed) {
                // The channel is full, so wait until the state can be sent
                val value = (BlockingRunner.runBlockingTask(SendStateBlock(channel, state, null)) as SendResult).value
            }
        }

        @JvmStatic
        public fun checkProvidedValue(value: Any?) {
            // Throws only for null; any other value passes without change.
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        @JvmStatic
        public fun xorInto(first: LongArray, second: LongArray, result: LongArray) {
            // Only indices 0 to 3 are used, so each array needs at least four elements. result may
            // be the same array as first or second, because each index reads its inputs before
            // writing.
            result[0] = first[0] xor second[0]
            result[1] = first[1] xor second[1]
            result[2] = first[2] xor second[2]
            result[3] = first[3] xor second[3]
        }

        @JvmStatic
        public fun copyElements(source: LongArray, target: LongArray) {
            // Copies only the first four elements; anything past index 3 in target is left as it
            // was.
            target[0] = source[0]
            target[1] = source[1]
            target[2] = source[2]
            target[3] = source[3]
        }

        /** Drops the triggers Room created to keep FTS content tables in sync. */
        @JvmStatic
        public fun dropFtsSyncTriggers(db: SqlDatabase) {
            // The trigger names are all collected, and the cursor closed, before any DROP runs, so
            // the schema is not changed while sqlite_master is still being read.
            val existingTriggers = buildList<String> {
                db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
                    while (cursor.moveToNext()) {
                        add(cursor.getString(0))
                    }
                }
            }
            for (triggerName in existingTriggers) {
                // Only triggers named with Room's FTS sync prefix are dropped; all others stay.
                if (triggerName.startsWith("room_fts_content_sync_")) {
                    db.execSql("DROP TRIGGER IF EXISTS $triggerName")
                }
            }
        }

        @JvmStatic
        public fun query(db: RoomDatabase, sqLiteQuery: SqlQuery): Cursor {
            // Runs the query with no cancellation signal, so it cannot be cancelled once started.
            return db.query(sqLiteQuery, null)
        }

        /** Fills [dst] from the packet, failing when the packet runs out of bytes. */
        @JvmStatic
        public fun PacketInput.readFully(dst: ByteBuffer) {
            while (dst.hasRemaining()) {
                // prepareRead(1) asks for a chunk with at least one readable byte. A null result
                // means the packet is used up and the loop stops.
                val chunk = prepareRead(1) ?: break
                val remaining = dst.remaining()
                val state = chunk.state
                val available = state.writePosition - state.readPosition
                // A chunk holding more bytes than still needed is read only in part, and the head
                // is moved to the new read position. A chunk of equal or smaller size is read in
                // full and released. For example, with 10 bytes needed and chunks of 6 and 8
                // bytes, all 6 are read and the first chunk is released, then 4 are read from the
                // second, which stays as the head.
                if (remaining < available) {
                    ChunkReader.readInto(chunk, dst, remaining)
                    setHeadPosition(state.readPosition)
                    break
                }
                ChunkReader.readInto(chunk, dst, available)
                releaseHead(chunk)
            }
            if (dst.hasRemaining()) {
                // The message gives how many bytes were still missing when the packet ran out.
                throw EOFException("Not enough data in packet to fill buffer: " + dst.remaining() + " more bytes required")
            }
        }

        @JvmStatic
        public fun toResult(state: Any?): Result<Any?> {
            // Only a FailedState becomes a failure, carrying its cause. Any other value, null
            // included, is wrapped as a success.
            return if (state is FailedState) {
                Result.failure(state.cause)
            } else {
                Result.success(state)
            }
        }
    }
}
