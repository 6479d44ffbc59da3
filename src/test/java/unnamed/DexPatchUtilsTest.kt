/*
 * Drives the DexPatchUtils helpers under Robolectric, one test per group, using real views,
 * activities, an in-memory SQLite database, a coroutine channel and fake class loaders, and checks
 * each result with assertions. RecordingGraphRequest is a Robolectric shadow: while it is active,
 * posting a GraphRequest only adds that request to a shared list, which the Facebook test then
 * inspects. FakePathList and FakeDexLoader copy the shape of a dex class loader's path list, so
 * the installDex and installNativeLibraries tests can read back the element and directory lists
 * those helpers rewrite.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.google.firebase.storage.ktx.TaskState
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCDueDate
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCDueTime
import com.kotlin.mNative.activity.home.view.MainActivity
import com.kotlin.mNative.video_conference.ui.splash.activity.VCSplashActivity
import com.snappy.core.database.entitiy.core.CoreUserInfo
import com.snappy.core.database.roomdatabase.AppDatabase
import java.io.EOFException
import java.io.File
import java.net.URLClassLoader
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.concurrent.Executors
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(GraphRequest::class)
class RecordingGraphRequest {
    /**
     * Robolectric injects the GraphRequest being shadowed here, so executeAsync can record exactly
     * which request was posted.
     */
    @RealObject lateinit var request: GraphRequest

    @Implementation
    fun executeAsync(): GraphRequestAsyncTask? = null.also { posted.add(request) }

    companion object {
        /**
         * Shared by every test in the class loader and never cleared, so the Facebook test's
         * single() depends on the empty-array post adding nothing.
         */
        val posted = ArrayList<GraphRequest>()
    }
}

/** A path list as a BaseDexClassLoader keeps it; a JVM's class loaders have none. */
class FakePathList {
    /**
     * "old" is an element that is already present; the dex test expects new elements to be placed
     * ahead of it.
     */
    @JvmField var dexElements = arrayOf<Any?>("old")
    /**
     * An existing directory; the native-library test expects added directories to come before it.
     */
    @JvmField var nativeLibraryDirectories = mutableListOf(File("/system/lib"))

    companion object {
        // Turns each file into a "dex:<name>" string and ignores the other arguments, so a test
        // can see which files were converted and in what order.
        @JvmStatic fun makeDexElements(files: List<File>, optimized: File, errors: List<*>, loader: ClassLoader): Array<Any?> = files.map { "dex:${it.name}" }.toTypedArray()
    }
}

class FakeDexLoader : ClassLoader() {
    @JvmField val pathList = FakePathList()
}

@RunWith(RobolectricTestRunner::class)
class DexPatchUtilsTest {
    /**
     * A getter, so every use reads the application of the test that is currently running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test fun throwingHelpers() {
        // 5000000000 is larger than Int.MAX_VALUE (2147483647), so the conversion fails and the
        // message gives the value first and then the name.
        assertEquals("Long value 5000000000 of size doesn't fit into 32-bit integer",
            assertThrows(IllegalArgumentException::class.java) { DexPatchUtils.failLongToIntConversion(5000000000L, "size") }.message)
        DexPatchUtils.checkProvidedValue("x")
        // A non-null value passes with no effect, while null throws a NullPointerException.
        assertThrows(NullPointerException::class.java) { DexPatchUtils.checkProvidedValue(null) }
    }

    @Test fun textHelpers() {
        val shown = TextView(context)
        // Empty text hides the view.
        DexPatchUtils.setTextOrHide(shown, "")
        val hidden = TextView(context).apply { visibility = View.GONE }
        // Non-empty text is set, but a view that is already GONE stays hidden, as the next
        // assertion expects.
        DexPatchUtils.setTextOrHide(hidden, "a")
        assertEquals(listOf(View.GONE, View.GONE), listOf(shown.visibility, hidden.visibility))
        assertEquals("a", hidden.text.toString())
        DexPatchUtils.setTextColorFromHex(shown, "#FF0000")
        assertEquals(Color.RED, shown.currentTextColor)
    }

    @Test fun timeDateAndScreenHelpers() {
        // 24-hour "14:05" becomes 12-hour time with a zero-padded hour and PM.
        assertEquals("02:05 PM", DexPatchUtils.formatTime12h("14:05"))
        val formatted = DexPatchUtils.formatDateTime(Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 14, 5) })
        // Checks only substrings, so the separator between the date and the time is free to vary.
        assertTrue(formatted.contains("Mar 5, 2024") && formatted.contains("2:05"))
        val (width, height) = DexPatchUtils.getScreenSize(context)
        assertEquals(context.resources.displayMetrics.widthPixels to context.resources.displayMetrics.heightPixels, width to height)
        // toCalendar is an extension declared inside DexPatchUtils, hence the with(). The month
        // value 3 comes out as Calendar.MARCH, and a null time gives 23:59, the end of that day.
        val due = with(DexPatchUtils) { GCDueDate(2024, 3, 5).toCalendar(null) }
        assertEquals(listOf(Calendar.MARCH, 5, 23, 59), listOf(Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map(due::get))
        // When a time is given, its hour and minute replace the end-of-day default.
        val timed = with(DexPatchUtils) { GCDueDate(2024, 3, 5).toCalendar(GCDueTime(14, 30)) }
        assertEquals(14 to 30, timed.get(Calendar.HOUR_OF_DAY) to timed.get(Calendar.MINUTE))
    }

    @Test fun textIndent() {
        val view = TextView(context).also { LinearLayout(context).addView(it) }
        // Applies the indent and returns the horizontal gravity bits and both margins. The
        // LinearLayout parent makes layoutParams a LinearLayout.LayoutParams.
        val indent = { type: String -> DexPatchUtils.applyTextIndent(view, type); (view.layoutParams as LinearLayout.LayoutParams).let { Triple(view.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK, it.leftMargin, it.rightMargin) } }
        // "right" gives END gravity with a 20 margin on the right, "left" is its mirror image, and
        // "center" uses no margins.
        assertEquals(Triple(Gravity.END, 0, 20), indent("right"))
        assertEquals(Triple(Gravity.START, 20, 0), indent("left"))
        assertEquals(Triple(Gravity.CENTER_HORIZONTAL, 0, 0), indent("center"))
        // In portrait, "justify" puts an eighth of the screen width, converted by
        // DimensionConverter, on both sides.
        val eighth = DimensionConverter.convert(DexPatchUtils.getScreenSize(context).first / 8)
        assertEquals(Triple(Gravity.START, eighth, eighth), indent("justify"))
        // Switches the configuration to landscape; a new view is created afterwards so its context
        // carries the new orientation.
        RuntimeEnvironment.setQualifiers("+land")
        val view2 = TextView(context).also { LinearLayout(context).addView(it) }
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, view2.context.resources.configuration.orientation)
        DexPatchUtils.applyTextIndent(view2, "justify")
        // In landscape, justify uses a twelfth of the screen width instead of an eighth.
        assertEquals(DimensionConverter.convert(DexPatchUtils.getScreenSize(context).first / 12), (view2.layoutParams as LinearLayout.LayoutParams).leftMargin)
    }

    @Test fun searchViewStyle() {
        val main = startMain()
        // Not iconified, so the query text field and its buttons are expanded and can be found.
        val (styled, plain) = List(2) { SearchView(main).apply { isIconified = false } }
        DexPatchUtils.styleSearchView(styled, "#FFFFFF", "#000000")
        DexPatchUtils.styleSearchView(plain, null, "#000000")
        val text = styled.findViewById<AutoCompleteTextView>(R.id.search_src_text)
        // The text takes the given colour, and the hint is the same colour at alpha 0x66 (102 of
        // 255, about 40%).
        assertEquals(Color.BLACK to 0x66000000, text.currentTextColor to text.currentHintTextColor)
        assertEquals(View.GONE, styled.findViewById<View>(R.id.search_mag_icon).visibility)
        assertTrue(styled.findViewById<ImageView>(R.id.search_close_btn).colorFilter != null)
        // With a null background colour, the search view does not get a GradientDrawable
        // background.
        assertFalse(plain.background is android.graphics.drawable.GradientDrawable)
    }

    @Test fun videoConferenceAndSplashLaunches() {
        (context as AppyApplication).userInfo.value = CoreUserInfo("u1", "Ann")
        val main = startMain()
        main.openPage("meeting")
        val started = shadowOf(main).nextStartedActivityForResult
        // The conference page is started for a result with request code 1430.
        assertEquals(1430, started.requestCode)
        // The intent resolves to VCSplashActivity and carries the page identifier, the app id and
        // the owner's email as string extras.
        assertEquals(listOf("com.kotlin.mNative.video_conference.ui.splash.activity.VCSplashActivity", "meeting", "app1", "owner@example.com"),
            listOf(main.packageManager.resolveActivity(started.intent, 0)!!.activityInfo.name) + listOf("video_conference_page_identifier", "appId", "ownerEmail").map { started.intent.getStringExtra(it) })
        // Starts the splash screen with the captured intent to check that it shows the user's
        // name.
        val meeting = org.robolectric.Robolectric.buildActivity(VCSplashActivity::class.java, started.intent).setup().get()
        assertTrue((meeting.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.contains("Ann"))
        val from = org.robolectric.Robolectric.buildActivity(Activity::class.java).setup().get()
        // With false, MainActivity opens as a new, cleared task and the calling activity is
        // finished.
        DexPatchUtils.openSplashOrMain(false, from)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        assertTrue(from.isFinishing)
    }

    @Test fun cacheFiles() {
        DexPatchUtils.writeCacheFile("a.json", """{"a":1}""")
        // Files go into the instrument directory, and readCacheJson parses them back as
        // JSONObjects.
        assertEquals(1, DexPatchUtils.readCacheJson("a.json")!!.getInt("a"))
        DexPatchUtils.deleteCacheFile("a.json")
        assertFalse(File(DexPatchUtils.getInstrumentDir(), "a.json").exists())
        // Content that does not parse makes readCacheJson return null and delete the file.
        DexPatchUtils.writeCacheFile("b.json", "bad")
        assertNull(DexPatchUtils.readCacheJson("b.json"))
        assertFalse(File(DexPatchUtils.getInstrumentDir(), "b.json").exists())
    }

    private fun threadIn(vararg frames: Pair<String, String>) = object : Thread() {
        override fun getStackTrace() = frames.map { StackTraceElement(it.first, it.second, null, 1) }.toTypedArray()
    }

    /**
     * The shadow is applied only to classes in the instrumented com.facebook package.
     */
    @Test @Config(shadows = [RecordingGraphRequest::class], instrumentedPackages = ["com.facebook"])
    fun facebookFramesAndInstruments() {
        assertTrue(DexPatchUtils.hasFacebookFrame(threadIn("com.facebook.X" to "run")))
        // A frame from the appevents.codeless package does not count as a Facebook frame.
        assertFalse(DexPatchUtils.hasFacebookFrame(threadIn("com.facebook.appevents.codeless.Y" to "onClick", "java.lang.Thread" to "run")))
        // An empty array posts nothing.
        DexPatchUtils.postInstruments("reports", JSONArray(), null)
        assertTrue(RecordingGraphRequest.posted.isEmpty())
        // One element gives exactly one request to "app1/instruments", with the array text stored
        // under the given key.
        DexPatchUtils.postInstruments("reports", JSONArray(listOf(1)), null)
        val request = RecordingGraphRequest.posted.single()
        assertEquals("app1/instruments" to "[1]", request.graphPath to request.graphObject!!.getString("reports"))
    }

    @Test fun jsonAndArrayHelpers() {
        val json = JSONObject("""{"n":null,"v":"x"}""")
        // A missing key and a JSON null both give the default value.
        assertEquals(listOf("d", "d", "x"), listOf("missing", "n", "v").map { DexPatchUtils.optStringOrDefault(json, it, "d") })
        val a = longArrayOf(1, 2, 3, 4)
        // The output array is also the first input: 1 xor 1 is 0, and 4 xor 7 (100 xor 111) is 3.
        DexPatchUtils.xorInto(a, longArrayOf(1, 0, 0, 7), a)
        assertArrayEquals(longArrayOf(0, 2, 3, 3), a)
        val copy = LongArray(4)
        DexPatchUtils.copyElements(a, copy)
        assertArrayEquals(a, copy)
    }

    @Test fun sqlHelpers() {
        // A null path gives an in-memory database.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE t (a TEXT)")
        // Only the first trigger name has the room_fts_content_sync_ prefix.
        for (name in listOf("room_fts_content_sync_t_BU", "other_t")) db.execSQL("CREATE TRIGGER $name AFTER INSERT ON t BEGIN SELECT 1; END")
        DexPatchUtils.dropFtsSyncTriggers(SqlDatabase(db))
        assertEquals(listOf("other_t"), db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'trigger'", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } })
        // The query runs on a separate single-thread executor, not on the test thread; the bound 1
        // comes back from "SELECT ?".
        val one = Executors.newSingleThreadExecutor().submit<Int> {
            DexPatchUtils.query(AppDatabase.get(context), SqlQuery("SELECT ?", arrayOf(1))).use { it.moveToFirst(); it.getInt(0) }
        }.get()
        assertEquals(1, one)
    }

    @Test fun readFullyAcrossChunks() {
        // Two chunks: bytes 0..5, then bytes 10..17.
        val packet = PacketInput(listOf(ByteArray(6) { it.toByte() }, ByteArray(8) { (10 + it).toByte() }))
        val dst = ByteBuffer.allocate(10)
        // Ten bytes come from all six bytes of the first chunk and the first four of the second.
        with(DexPatchUtils) { packet.readFully(dst) }
        assertArrayEquals(byteArrayOf(0, 1, 2, 3, 4, 5, 10, 11, 12, 13), dst.array())
        // The second chunk has been read up to position 4, so 4 bytes remain in it.
        assertEquals(4, packet.prepareRead(1)!!.state.readPosition)
        // A 10-byte request against those 4 bytes fails, and the message reports the 6 bytes that
        // are missing.
        assertEquals("Not enough data in packet to fill buffer: 6 more bytes required",
            assertThrows(EOFException::class.java) { with(DexPatchUtils) { packet.readFully(ByteBuffer.allocate(10)) } }.message)
    }

    @Test fun resultsSerializingTranscodingAndBlockingSends() {
        val error = IllegalStateException()
        // A FailedState becomes a failed Result holding its exception, and any other value becomes
        // a success.
        assertEquals(error, DexPatchUtils.toResult(FailedState(error)).exceptionOrNull())
        assertEquals("x", DexPatchUtils.toResult("x").getOrNull())
        val out = StringBuilder()
        // The high 32 bits (5) become t, and the low 32 bits (0xFFFFFFFF) become i, read as
        // unsigned 4294967295.
        DexPatchUtils().serialize(TimestampValue(0x00000005FFFFFFFFL), ExtendedJsonWriter(out))
        assertEquals("""{"${'$'}timestamp":{"t":5,"i":4294967295}}""", out.toString())
        val gif = "GIF89a".toByteArray()
        // Wraps the six header bytes; transcode is expected to return them unchanged as a
        // ByteArray.
        val drawable = GifImageDrawable(GifImageDrawable.State(GifImageDrawable.FrameLoader(GifImageDrawable.Decoder(ByteBuffer.wrap(gif)))))
        assertArrayEquals(gif, DexPatchUtils().transcode(drawable, DecodeOptions()).get() as ByteArray)
        // The buffer holds one element, so a second send has to wait for a receive.
        val channel = Channel<TaskState>(1)
        val (first, second) = List(2) { TaskState() }
        // The first state goes into the free slot and the call returns at once.
        DexPatchUtils.sendTaskStateBlocking(TaskStateChannel(channel), first)
        // After 100 ms the reader takes the first state, which frees the slot.
        val reader = Thread { Thread.sleep(100); runBlocking { channel.receive() } }.apply { start() }
        // Blocks the test thread until the reader has freed the slot.
        DexPatchUtils.sendTaskStateBlocking(TaskStateChannel(channel), second)
        reader.join()
        // Only the second state is left in the buffer.
        assertEquals(second, channel.tryReceive().getOrNull())
    }

    @Test fun dexAndNativeLibrariesGoToTheLoadersPathList() {
        val loader = FakeDexLoader()
        // Succeeds on the fake loader and puts the new element ahead of the existing "old".
        assertTrue(DexPatchUtils().installDex(loader, File("a.dex"), File("opt"), true))
        assertEquals(listOf("dex:a.dex", "old"), loader.pathList.dexElements.toList())
        // Added native-library directories also go in front of the existing ones.
        DexPatchUtils().installNativeLibraries(loader, hashSetOf(File("/data/lib")))
        assertEquals(listOf(File("/data/lib"), File("/system/lib")), loader.pathList.nativeLibraryDirectories)
        // A URLClassLoader has no path list, so installDex reports false.
        assertFalse(DexPatchUtils().installDex(URLClassLoader(arrayOf()), File("a.dex"), File("opt"), true))
    }
}
