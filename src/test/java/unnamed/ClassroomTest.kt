/*
 * Tests the classroom home screen's course list, stream page, course links and file upload, plus
 * the web page's file chooser. A MockWebServer serves them, and its URL is stored in the api.url
 * system property. The server answers the courses and announcements paths with fixed JSON and
 * hands any other request the next queued upload response, or a 404 once the queue is empty.
 * PickedFileProvider serves a picked text file and fails queries on the broken path, so uploads
 * run through a real content URI and the picker's activity result.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.TextView
import com.appypie.chatbot.activity.WebViewActivity
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.activity.GoogleClassroomHomeActivity
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A file picked from a provider: "notes.txt", text/plain; its "broken" file cannot be queried. */
class PickedFileProvider : ContentProvider() {
    /**
     * Returning true marks the provider as loaded; it keeps no state.
     */
    override fun onCreate() = true
    /**
     * Any URI whose last segment is not broken gets a one-row cursor with only the display name
     * column, so readers see notes.txt. A URI ending in broken makes the query throw.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        if (uri.lastPathSegment == "broken") throw IllegalStateException("unreadable")
        else MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("notes.txt")) }
    override fun getType(uri: Uri) = "text/plain"
    /**
     * Each open writes a new temp file containing hello and opens it read-only, so an upload body
     * is expected to carry hello.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("picked", ".txt").apply { writeText("hello") }, ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * Writes are ignored: insert returns null and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ClassroomTest {
    /**
     * Consumed in order by the dispatcher; tests add one response before each upload they expect
     * to answer.
     */
    private val uploads = ArrayDeque<MockResponse>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // Matches the full path including the query, so announcements get their body only when
            // requested with exactly pageSize=20.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/v1/courses" -> MockResponse().setBody("""{"courses":[{"id":"c1","name":"","alternateLink":"https://c/1"},{"id":"c2","name":"Art"}]}""")
                "/v1/courses/c1/announcements?pageSize=20" -> MockResponse().setBody("""{"announcements":[{"text":"Exam on Monday"}]}""")
                else -> uploads.removeFirstOrNull() ?: MockResponse().setResponseCode(404)
            }
        }
        // Set while the test instance is constructed, before any activity starts, so requests
        // built from api.url reach this server.
        System.setProperty("api.url", url("/").toString())
    }

    @After fun stop() = server.shutdown()

    private fun openClassroom(): GoogleClassroomHomeActivity {
        // pageBgColor, progressBarColor and pageTitle are what the stream test later finds on the
        // stream page.
        newStore().record("GetPageData", "classroom", """{"pageTitle":"Classroom","style":{"pageBgColor":"#FFEEDD","progressBarColor":"#00FF00"}}""")
        val main = startMain()
        main.openPage("classroom")
        val home = Robolectric.buildActivity(GoogleClassroomHomeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Courses load asynchronously from the server; both rows must exist before tests click
        // them.
        waitFor { home.courseRows().size == 2 }
        return home
    }

    /**
     * With as? and orEmpty, this returns an empty list while the container holds another fragment
     * or none, so waits keep polling instead of throwing.
     */
    private fun GoogleClassroomHomeActivity.courseRows() =
        (supportFragmentManager.findFragmentById(R.id.classroom_container) as? CourseFragment)?.rows(R.id.course_list).orEmpty()

    /**
     * A getter that returns a function, so status(home) reads the upload status text afresh on
     * each call.
     */
    private val status get() = { home: GoogleClassroomHomeActivity -> home.findViewById<TextView>(R.id.upload_status).text.toString() }

    /**
     * Clicks upload and runs the main looper, then finds the GET_CONTENT intent among the
     * activities started for result and answers it with uri. first throws if no picker intent was
     * started.
     */
    private fun pick(home: GoogleClassroomHomeActivity, uri: String) {
        home.findViewById<View>(R.id.upload_button).performClick()
        ShadowLooper.idleMainLooper()
        val picker = generateSequence { shadowOf(home).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
    }

    @Test fun pickingAFileUploadsItUnderItsDisplayNameAndType() {
        // The same provider is registered under both authorities; a pick from the second authority
        // is expected to be refused with a toast.
        listOf("files.test", "com.google.android.apps.docs.storage").forEach { Robolectric.setupContentProvider(PickedFileProvider::class.java, it) }
        // Granted up front, so the upload button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        uploads.add(MockResponse().setBody("""{"id":"f1"}"""))
        val home = openClassroom()
        pick(home, "content://files.test/notes")
        // The status is expected to show the id from the queued upload response.
        waitFor { status(home) == "File uploaded: f1" }
        // takeRequest blocks until a request arrives; the sequence skips the course calls until it
        // reaches the upload path.
        val body = generateSequence { server.takeRequest() }.first { it.path == "/upload/v1/files" }.body.readUtf8()
        // The multipart body must carry the metadata name from the provider's display name, the
        // type from getType and the file's content.
        assertTrue(body.contains("""{"name":"notes.txt"}""") && body.contains("Content-Type: text/plain") && body.contains("hello"))
        pick(home, "content://com.google.android.apps.docs.storage")
        assertEquals("Issue with drive file", ShadowToast.getTextOfLatestToast())
        pick(home, "content://files.test/broken")
        // A query that throws is expected to end in a read error shown in the status.
        assertEquals("The file could not be read", status(home))
    }

    @Test fun theWebViewChooserGetsThePickedUriOrNull() {
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "about:blank")).setup().get()
        val webView = page.webView
        val picked = ArrayList<Array<Uri>?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // Each round opens the chooser and answers its intent: OK with a URI, a cancel, then OK
        // with no data URI.
        for ((code, uri) in listOf(Activity.RESULT_OK to "content://x/1", Activity.RESULT_CANCELED to null, Activity.RESULT_OK to null)) {
            shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, ValueCallback { picked.add(it) }, params)
            shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, code, Intent().setData(uri?.let { Uri.parse(it) }))
        }
        assertEquals(listOf("content://x/1"), picked[0]!!.map { it.toString() })
        // A cancel and an OK without a URI are both expected to hand the callback null.
        assertEquals(listOf(null, null), picked.drop(1))
    }

    @Test fun uploadAnswersReachTheScreen() {
        val home = openClassroom()
        // A 401, a 500 and a 200 body without an id are each expected to show their own status
        // text.
        val answers = listOf(MockResponse().setResponseCode(401) to "Sign in again to upload",
            MockResponse().setResponseCode(500) to "The server refused the file",
            MockResponse().setBody("""{"name":"x"}""") to "The upload failed")
        for ((answer, shown) in answers) {
            uploads.add(answer)
            // uploadFile is called directly with an empty FileMetadata and null, bypassing the
            // picker, so only the queued answer decides the status.
            home.viewModel.uploadFile(FileMetadata(), null)
            waitFor { status(home) == shown }
            // Clears upload state before the next round.
            home.resetUpload()
        }
        // With the server down the request cannot connect, and the same text is expected as for a
        // reply without an id.
        server.shutdown()
        home.viewModel.uploadFile(FileMetadata(), null)
        waitFor { status(home) == "The upload failed" }
    }

    @Test fun theStreamShowsTheCourseFirstInThePageColoursTitledWithThePageTitle() {
        val home = openClassroom()
        home.courseRows()[0].itemView.findViewById<View>(R.id.course_name).performClick()
        waitFor { home.supportFragmentManager.findFragmentById(R.id.classroom_container) is LandingFragment }
        // The stream is expected as the first child fragment of the landing fragment.
        val stream = home.supportFragmentManager.findFragmentById(R.id.classroom_container)!!.childFragmentManager.fragments[0]
        waitFor { stream.rows(R.id.recycler_view).size == 2 }
        val rows = stream.rows(R.id.recycler_view).map { it.itemView as TextView }
        // Two rows: one with empty text from the first course's empty name, then that course's
        // announcement.
        assertEquals(listOf("", "Exam on Monday"), rows.map { it.text.toString() })
        // The first row is expected in progressBarColor and the page in pageBgColor, compared as
        // opaque ARGB ints.
        assertEquals(0xFF00FF00.toInt(), (rows[0].background as ColorDrawable).color)
        assertEquals(0xFFFFEEDD.toInt(), (stream.requireView().background as ColorDrawable).color)
        assertEquals("Classroom", stream.requireView().findViewById<TextView>(R.id.stream_title).text.toString())
        assertEquals(View.GONE, stream.requireView().findViewById<View>(R.id.stream_loader).visibility)
    }

    @Test fun aCourseLinkOpensItsUrlOrAnEmptyOne() {
        val home = openClassroom()
        // Row 0 is expected to open its alternateLink; row 1 has none and is expected to pass an
        // empty url extra.
        for ((row, url) in listOf(0 to "https://c/1", 1 to "")) {
            home.courseRows()[row].itemView.findViewById<View>(R.id.course_link).performClick()
            assertEquals(WebViewActivity::class.java.name to url, shadowOf(home).nextStartedActivity.let { it.component!!.className to it.getStringExtra("url") })
        }
    }

    @Test fun theStorageRequestAsksForReadAndWriteTogether() {
        val home = openClassroom()
        // With nothing granted, a click on upload is expected to ask for read and write storage in
        // a single request.
        home.findViewById<View>(R.id.upload_button).performClick()
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
    }
}
