/*
 * Robolectric tests that run TaskRunnable with cases 0 to 6 and check that each case reaches its
 * target. The targets are a recorder session's elapsed time, a recorder event, the picture saver,
 * the audio encode loop, player listeners, a Firestore query listener and a Stripe payment answer.
 * PicturesProvider is registered under authority "pictures" for the save test. It keeps every
 * ContentValues given to insert and update in one shared list and sends every opened file to one
 * temp file. The last test covers ListenerBridge's roles as a function, a token handler and an
 * event-listener factory, plus the wishlist page's swipe refresh.
 */
package unnamed

import android.content.ContentProvider
import android.content.ContentValues
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import androidx.camera.core.ImageSaver
import androidx.camera.core.VideoCapture
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amazonaws.amplify.generated.graphql.LoginStripePaymentQuery
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.t
import com.google.android.exoplayer2.w
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.QueryListener
import com.google.firebase.inject.Provider
import com.kotlin.mNative.activity.signup.payments.StripeActivity
import com.stripe.android.Stripe
import java.io.ByteArrayOutputStream
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec

/** Saved pictures: an insert titled "fail" makes no row; the last values put and updated are kept. */
class PicturesProvider : ContentProvider() {
    /**
     * These live in the companion, so values collect across every save in a test, and the test
     * reads them in call order.
     */
    companion object { val values = ArrayList<ContentValues>(); val saved = File.createTempFile("saved", ".jpg") }
    override fun onCreate() = true
    /**
     * A "fail" title returns null, which the saver reports as "Failed to insert URI.". Any other
     * title gets the provider's one fixed row URI.
     */
    override fun insert(uri: Uri, v: ContentValues?) = if (v?.getAsString("title") == "fail") null else Uri.parse("content://pictures/1").also { values.add(v!!) }
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 1.also { values.add(v!!) }
    /**
     * Every URI opens the same saved temp file, in the mode the caller asks for, so the test reads
     * the copied bytes back from saved.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode))
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test fun theRecorderTimeAndEventsReachTheirCallbacks() {
        var now = 100L
        // The session reads its time from the lambda. Moving now from 100 to 350 before running
        // gives the expected 250, that is 350 minus 100.
        val session = RecorderSession { now }
        val tasks = ArrayList<RecorderTask>()
        val run = TaskRunnable(0, session, TaskExecutor.TaskCallback { tasks.add(it) })
        now = 350L
        run.run()
        // Case 0 hands its task over asynchronously, hence the wait. Case 1 is checked right after
        // run returns.
        waitFor { tasks.isNotEmpty() }
        assertEquals(session to 250L, tasks[0].session to tasks[0].time)
        val event = RecorderEvent("stopped")
        var heard: RecorderEvent? = null
        TaskRunnable(1, event, ResultCallbacks.ResultCallback { heard = it }).run()
        assertSame(event, heard)
    }

    /**
     * outcomes records each saver callback in order.
     */
    private val outcomes = ArrayList<String>()
    /**
     * Records every runnable given to the saver's executor, which runs it at once, so the test can
     * count what went through it.
     */
    private val callbackThread = ArrayList<Runnable>()

    /**
     * Saves a temp file holding "pic" through case 2 to whichever target is given: a file, a
     * titled insert into the pictures provider, or a stream. It then checks the temp file is gone,
     * on success and on failure.
     */
    private fun save(file: File? = null, title: String? = null, stream: ByteArrayOutputStream? = null): File {
        val temp = File.createTempFile("temp", ".jpg").apply { writeText("pic") }
        val resolver = title?.let { context.contentResolver }
        // The resolver, collection and content values are set only when a title is given, so file
        // and stream saves pass nulls for them.
        val options = ImageSaver.Options(file, resolver, title?.let { Uri.parse("content://pictures") }, title?.let { ContentValues().apply { put("title", it) } }, stream)
        TaskRunnable(2, ImageSaver(options, { callbackThread.add(it); it.run() }, object : ImageSaver.Callback {
            override fun onImageSaved(uri: Uri?) { outcomes.add("saved $uri") }
            override fun onError(error: ImageSaver.SaveError, message: String?, cause: Exception?) { outcomes.add("$error $message") }
        }), temp).run()
        assertFalse(temp.exists())
        return temp
    }

    @Test fun savingAPictureToAUriAFileOrAStream() {
        Robolectric.setupContentProvider(PicturesProvider::class.java, "pictures")
        save(title = "a")
        assertEquals("pic", PicturesProvider.saved.readText())
        // The insert's values carried IS_PENDING 1, and the later update from setUriNotPending set
        // it to 0.
        assertEquals(listOf(1, 0), PicturesProvider.values.map { it.getAsInteger(MediaStore.MediaColumns.IS_PENDING) })
        val target = File.createTempFile("target", ".jpg").apply { writeText("old") }
        // An existing file is overwritten with the picture's bytes.
        save(file = target)
        assertEquals("pic", target.readText())
        val stream = ByteArrayOutputStream()
        save(stream = stream)
        assertEquals("pic", stream.toString())
        save(title = "fail")
        // Two failures follow: the provider refuses the insert, and a file in a missing folder
        // fails at the rename step.
        save(file = File("/missing/dir/x.jpg"))
        // A success reports the content URI, the file's URI, or null for a stream.
        assertEquals(listOf("saved content://pictures/1", "saved ${Uri.fromFile(target)}", "saved null",
            "FILE_IO_FAILED Failed to insert URI.", "FILE_IO_FAILED Failed to rename file."), outcomes)
        // Only the three successes pass through the executor. The two errors reach the callback
        // directly, because postError calls it without the executor.
        assertEquals(3, callbackThread.size)
    }

    @Test fun theAudioLoopEncodesUntilTheEndAndStopsReportingFailures() {
        // The shadow AAC encoder copies each input buffer to its output, using 64-byte buffers.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1)
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply { configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE); start() }
        // The recorder uses the same 64-byte buffer size that VideoCapture is given.
        val recorder = AudioRecord(0, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 64).apply { startRecording() }
        val muxer = MediaMuxer(File.createTempFile("video", ".mp4").path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // With a video track added and the end-of-audio signal set up front, one run of case 3
        // starts the muxer, adds an audio track and ends with endOfVideoStreamSignal set.
        val capture = VideoCapture(codec, recorder, muxer, 64).apply { videoTrackIndex = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16)); endOfAudioStreamSignal.set(true) }
        val failures = ArrayList<String>()
        val saved = object : VideoCapture.OnVideoSavedCallback { override fun onError(code: Int, message: String, cause: Throwable?) { failures.add("$code $message") } }
        TaskRunnable(3, capture, saved).run()
        assertTrue(capture.muxerStarted.get() && capture.audioTrackIndex >= 0 && capture.endOfVideoStreamSignal.get())
        assertEquals(emptyList<String>(), failures)
        // The second run stops recording, clears the end-of-video flag and swaps in a fresh
        // encoder and a recorder that is already released. Stopping that recorder fails, and the
        // failure is reported once as code 1.
        TaskRunnable(3, capture.apply { isRecording = false; endOfVideoStreamSignal.set(false); audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC); audioRecorder = AudioRecord(0, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 64).apply { release() } }, saved).run()
        assertEquals(listOf("1 Audio recorder stop failed!"), failures)
        assertTrue(capture.endOfVideoStreamSignal.get())
    }

    @Test fun playerEventsAndTheQueryListenerReachTheirTargets() {
        val heard = ArrayList<Any?>()
        val period = MediaSource.MediaPeriodId("p")
        // Case 4 calls the given lambda with the Pair's 3 and period id. ListenerBridge's invoke
        // passes its VideoPlayerState on to the second lambda. Both land in heard in that order.
        TaskRunnable(4, t.a(t { window, id -> heard.add(window to id) }), android.util.Pair(3, period)).run()
        ListenerBridge(VideoPlayerState("PLAYING")).invoke(w.c { heard.add(it) })
        assertEquals(listOf(3 to period, "PLAYING"), heard)
        val client = FirestoreClient()
        val listener = QueryListener()
        // Case 5 adds the listener to the client's listener list.
        TaskRunnable(5, client, listener).run()
        assertEquals(listOf(listener), client.listeners)
    }

    @Test fun aCardFromThePayPageIsPaidOnlyWhenApprovedAndItsAnswerShowsThere() {
        val store = newStore()
        // The successful payment answer is kept under key "tok_4242", which the approved payment
        // reads.
        store.record("LoginStripePayment", "tok_4242", """{"loginStripePayment":{"status":"succeeded","transaction_id":"tx1"}}""")
        // The pay page has one card item, an amount of 5 in USD and a publishable key, and the
        // helper waits for that single row.
        val page = store.openPage("pay", """{"currencyCode":"USD","amountTobePaid":5,"publishableKey":"pk","items":[{"paymentType":"card","paymentName":"Card"}]}""") { it.rows(R.id.page_rows).size == 1 }
        lateinit var pay: StripeActivity
        // Runs a decline first and then an approval through the same row and result path.
        // Resetting Stripe.approved in finally keeps approval from lasting past the click even if
        // it throws.
        for (approved in listOf(false, true)) {
            page.rows(R.id.page_rows)[0].itemView.performClick()
            // The row starts StripeActivity for a result. The same intent builds the pay activity,
            // and its result is passed back to the page through receiveResult.
            val asked = shadowOf(page.requireActivity()).nextStartedActivityForResult.intent
            pay = Robolectric.buildActivity(StripeActivity::class.java, asked).setup().get()
            pay.binding!!.cardInput.setText("4242424242424242")
            Stripe.approved = approved
            try { pay.findViewById<View>(R.id.stripe_pay).performClick() } finally { Stripe.approved = false }
            // A decline keeps the form visible with the decline message. An approval finishes the
            // activity.
            if (approved) waitFor { pay.isFinishing } else assertEquals("Your card was declined." to View.VISIBLE, pay.binding!!.status.text.toString() to pay.binding!!.formView.visibility)
            shadowOf(page.requireActivity()).receiveResult(asked, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
            // The status line shows the payment name, paid or unpaid, and the amount as a double:
            // "Card: unpaid 5.0", then "Card: paid 5.0".
            assertEquals("Card: ${if (approved) "paid" else "unpaid"} 5.0", page.text(R.id.page_status))
        }
        // pay now holds the approved activity, so its result carries success with tx1 and its
        // loader is hidden.
        val result = shadowOf(pay).resultIntent.getBundleExtra("result")!!
        assertEquals(listOf("success", "tx1"), listOf(result.getString("status"), result.getString("transactionId")))
        assertEquals(View.GONE, pay.binding!!.loaderView.visibility)
        // Built without the page's intent. With only four digits entered, the click leaves the
        // loader hidden and the form shown.
        val other = Robolectric.buildActivity(StripeActivity::class.java).setup().get()
        other.binding!!.cardInput.setText("4242")
        other.findViewById<View>(R.id.stripe_pay).performClick()
        assertEquals(View.GONE to View.VISIBLE, other.binding!!.loaderView.visibility to other.binding!!.formView.visibility)
        // Case 6 hands a declined answer straight to the activity, whose result then has status
        // failure and no transactionId.
        TaskRunnable(6, other, LoginStripePaymentQuery.Data(LoginStripePaymentQuery.LoginStripePayment("declined", "tx2"))).run()
        assertEquals("failure" to null, shadowOf(other).resultIntent.getBundleExtra("result")!!.let { it.getString("status") to it.getString("transactionId") })
    }

    @Test fun listenerBridgeCallbacks() {
        var value: Any? = null
        // Wrapping a function, accept passes its value on to that function.
        ListenerBridge({ v: Any? -> value = v }).accept(5)
        assertEquals(5, value)
        val tokens = AndroidAppCheckTokenProvider()
        val provider = Provider<Any> { "token" }
        // Wrapping a token provider, handle stores the given provider in it.
        ListenerBridge(tokens).handle(provider)
        assertSame(provider, tokens.provider)
        val events = object : okhttp3.EventListener() {}
        // Wrapping an EventListener, create returns that same listener for the call.
        assertSame(events, ListenerBridge(events).create(OkHttpClient().newCall(Request.Builder().url("http://localhost/").build())))
        // The landing list answers Tea and the secondary list starts empty.
        val store = newStore().apply { record("GetWishlist", "wishlist_landing", """["Tea"]"""); record("GetWishlist", "wishlist_secondary", "[]") }
        val wishlist = store.openPage("wishlist") { it.text(R.id.wishlist_landing) == "Tea" } as WishlistFragment
        val model = wishlist.provideViewModel()
        // Keeps both factories' current data sources so the test can later check that the refresh
        // invalidated them.
        val old = listOf(model.landingSourceFactory!!, model.secondarySourceFactory!!).map { it.wcLandingDataSource }
        store.record("GetWishlist", "wishlist_secondary", """["Cup"]""")
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, as a pull would call it.
        val refresh = wishlist.requireView().findViewById<SwipeRefreshLayout>(R.id.wishlist_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(old.all { it.isInvalid })
        // With both old sources invalid, the secondary list reloads and shows the newly recorded
        // Cup.
        waitFor { wishlist.text(R.id.wishlist_secondary) == "Cup" }
    }
}
