package unnamed

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.camera.core.ImageSaver
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** A recording: its time is what has passed since it began, in milliseconds. */
class RecorderSession(private val clock: () -> Long = SystemClock::elapsedRealtime) {
    private val start = clock()

    fun currentTime() = clock() - start
}

/** A recording's step, at its session's time. */
class RecorderTask(val session: RecorderSession, val time: Long)

class TaskExecutor private constructor(val task: RecorderTask) {
    fun interface TaskCallback {
        fun onTask(task: RecorderTask)
    }

    companion object {
        fun create(task: RecorderTask) = TaskExecutor(task)
    }
}

object TaskScheduler {
    /** Hands the task to the callback on [executor], when [notify]. */
    fun propagate(notify: Boolean, task: TaskExecutor, callback: TaskExecutor.TaskCallback, executor: Executor) =
        executor.execute { if (notify) callback.onTask(task.task) }
}

object ThreadPools {
    private val pool = Executors.newSingleThreadExecutor()

    fun defaultExecutor(): Executor = pool
}

/** Something that happened while recording. */
class RecorderEvent(val name: String)

object ResultCallbacks {
    fun interface ResultCallback {
        fun onResult(event: RecorderEvent)
    }
}

object Logger {
    fun d(tag: String, message: String) = Log.d(tag, message)

    fun w(tag: String, message: String) = Log.w(tag, message)

    fun e(tag: String, message: String) = Log.e(tag, message)
}

/** Kind 1 tells the saver's callback where the picture was saved. */
class CallbackRunnable(private val kind: Int, private val saver: ImageSaver, private val uri: Uri?) : Runnable {
    override fun run() {
        if (kind == 1) saver.callback.onImageSaved(uri)
    }
}

/** A player's state, as the bridge hands it to the player's listeners. */
class VideoPlayerState(var currentValue: Any?)

object ConnectivityCallbacks {
    /** Told of each change of the network's state. */
    interface ConnectivityListener {
        fun accept(value: Any?)
    }
}

/** Called with each listener of a set, to tell it of an event. */
interface ListenerInterface {
    fun invoke(listener: Any)
}
