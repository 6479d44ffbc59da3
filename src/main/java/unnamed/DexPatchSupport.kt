package unnamed

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.google.firebase.storage.ktx.TaskState
import com.kotlin.AppyApplication
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking

interface DexInstallerHook {
    fun installDex(loader: ClassLoader, dexFile: File, optimizedDirectory: File, flag: Boolean): Boolean
}

interface ClassLoaderPatcher {
    fun installNativeLibraries(loader: ClassLoader, directories: HashSet<*>)
}

interface JsonSerializer {
    fun serialize(value: Any, writer: ExtendedJsonWriter)
}

interface ImageDecoder2 {
    fun transcode(resource: DataResource, options: DecodeOptions): DataResource
}

/** The field [name] of [target]'s class or a superclass, made accessible. */
private fun fieldOf(target: Any, name: String): Field? = generateSequence(target.javaClass as Class<*>) { it.superclass }
    .firstNotNullOfOrNull { type -> type.declaredFields.firstOrNull { it.name == name } }?.apply { isAccessible = true }

/** Makes the dex elements of files through the path list's own static maker: kind 1 makeDexElements, else makePathElements. */
class DexElementsMaker(private val kind: Int) {
    fun make(pathList: Any, files: List<File>, optimizedDirectory: File, loader: ClassLoader): Array<*> {
        val errors = ArrayList<IOException>()
        val method = if (kind == 1) pathList.javaClass.getDeclaredMethod("makeDexElements", List::class.java, File::class.java, List::class.java, ClassLoader::class.java)
        else pathList.javaClass.getDeclaredMethod("makePathElements", List::class.java, File::class.java, List::class.java)
        method.isAccessible = true
        val args = if (kind == 1) arrayOf(files, optimizedDirectory, errors, loader) else arrayOf(files, optimizedDirectory, errors)
        return method.invoke(null, *args) as Array<*>
    }
}

/** Joins new elements to the path list's dexElements: before the old ones when first, else after. */
class DexElementsCollector {
    fun collect(pathList: Any, elements: Array<*>, first: Boolean) {
        val field = fieldOf(pathList, "dexElements") ?: return
        val old = field.get(pathList) as Array<*>
        val joined = java.lang.reflect.Array.newInstance(old.javaClass.componentType!!, old.size + elements.size)
        val all: List<Any?> = if (first) elements.toList() + old.toList() else old.toList() + elements.toList()
        all.forEachIndexed { i, e -> java.lang.reflect.Array.set(joined, i, e) }
        field.set(pathList, joined)
    }
}

object DexPathInstaller {
    /**
     * Adds [dexFile] to the path list that [loader] keeps in its field "<prefix>List" (a
     * BaseDexClassLoader's pathList), before its other dex files when [first]; false when the loader
     * has no such list, as a JVM's class loaders don't.
     */
    fun install(loader: ClassLoader, dexFile: File, optimizedDirectory: File, first: Boolean, maker: DexElementsMaker, prefix: String,
                collector: DexElementsCollector): Boolean {
        val pathList = fieldOf(loader, "${prefix}List")?.get(loader) ?: return false
        collector.collect(pathList, maker.make(pathList, listOf(dexFile), optimizedDirectory, loader), first)
        return true
    }
}

/** Puts directories first among the path list's native library directories. */
class NativeLibraryPathAdder {
    fun add(pathList: Any, directories: Collection<File>) {
        @Suppress("UNCHECKED_CAST")
        val current = fieldOf(pathList, "nativeLibraryDirectories")?.get(pathList) as MutableList<File>? ?: return
        current.removeAll(directories)
        current.addAll(0, directories)
    }
}

object NativeLibraryInstaller {
    /** Adds the directories to the native library path of [loader]'s path list, if it has one. */
    fun install(loader: ClassLoader, directories: HashSet<*>, adder: NativeLibraryPathAdder) {
        val pathList = fieldOf(loader, "pathList")?.get(loader) ?: return
        adder.add(pathList, directories.map { it as File })
    }
}

interface DataResource {
    fun get(): Any
}

class DecodeOptions

class BytesResource(private val bytes: ByteArray) : DataResource {
    override fun get() = bytes
}

/** A GIF and what draws it: its frame loader's decoder holds the GIF's bytes. */
class GifImageDrawable(@JvmField val state: State) : DataResource {
    class State(@JvmField val frameLoader: FrameLoader)
    class FrameLoader(@JvmField val decoder: Decoder)
    class Decoder(private val data: ByteBuffer) {
        fun getData() = data
    }

    override fun get() = this
}

object ByteBufferHelper {
    /** A spare array for copies; the helpers keep it, callers need not. */
    val bufferRef = AtomicReference<ByteArray?>()

    class SafeArray(val data: ByteArray, val offset: Int, val limit: Int)
}

/** A JSON writer with named members, as extended JSON writes them. */
class ExtendedJsonWriter(private val out: StringBuilder) {
    private val first = ArrayDeque<Boolean>()

    private fun member(name: String?) {
        if (first.isNotEmpty()) {
            if (!first.removeLast()) out.append(',')
            first.addLast(false)
        }
        name?.let { out.append('"').append(it).append("\":") }
    }

    fun beginObject() = beginNamedObject(null)

    fun beginNamedObject(name: String?) {
        member(name)
        out.append('{')
        first.addLast(true)
    }

    fun writeNumber(name: String, value: String) {
        member(name)
        out.append(value)
    }

    fun endObject() {
        first.removeLast()
        out.append('}')
    }
}

class TimestampValue(val value: Long)

object UnsignedFormat {
    fun format(value: Long): String = java.lang.Long.toUnsignedString(value)
}

object ColorAlpha {
    /** The colour with its alpha set to [fraction] of opaque. */
    fun withAlpha(color: Int, fraction: Float) = (color and 0xFFFFFF) or ((fraction * 255).toInt() shl 24)
}

object DimensionConverter {
    /** Density-independent pixels to pixels. */
    fun convert(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()
}

object AppContextHolder {
    fun getApplicationContext(): Context = AppyApplication.instance

    fun getApplicationId() = AppyApplication.instance.manifestData.appData.appId
}

object StreamUtils {
    fun readStreamToString(input: InputStream) = input.use { it.reader().readText() }
}

/** Sends task states to a bounded channel. */
class TaskStateChannel(val channel: Channel<TaskState>) {
    fun offerState(state: TaskState): SendResult = if (channel.trySend(state).isSuccess) SendResult.Sent(state) else SendResult.Failed
}

sealed class SendResult(val value: Any?) {
    class Sent(state: TaskState) : SendResult(state)
    object Failed : SendResult(null)
}

/** Sends the state, waiting for room in the channel; [completion] is the caller's continuation, null from blocking code. */
class SendStateBlock(private val channel: TaskStateChannel, private val state: TaskState, private val completion: Continuation<*>?) {
    suspend fun run(): SendResult {
        channel.channel.send(state)
        return SendResult.Sent(state)
    }
}

object BlockingRunner {
    fun runBlockingTask(block: SendStateBlock): Any? = runBlocking { block.run() }
}

/** A database of the platform's SQLite. */
class SqlDatabase(private val db: SQLiteDatabase) {
    fun query(sql: String): Cursor = db.rawQuery(sql, null)

    fun execSql(sql: String) = db.execSQL(sql)
}

class SqlQuery(sql: String, args: Array<Any?>? = null) : SupportSQLiteQuery by SimpleSQLiteQuery(sql, args)

/** A packet's bytes, chunk after chunk; the head is the chunk being read. */
class PacketInput(chunks: List<ByteArray>) {
    class Chunk(val data: ByteArray) {
        val state = State(0, data.size)
    }

    class State(var readPosition: Int, val writePosition: Int)

    private val chunks = ArrayDeque(chunks.map(::Chunk))

    /** The head chunk, when it has at least [minSize] bytes left. */
    fun prepareRead(minSize: Int) = chunks.firstOrNull()?.takeIf { it.state.writePosition - it.state.readPosition >= minSize }

    fun setHeadPosition(position: Int) {
        chunks.first().state.readPosition = position
    }

    fun releaseHead(chunk: Chunk) {
        chunks.remove(chunk)
    }
}

object ChunkReader {
    fun readInto(chunk: PacketInput.Chunk, dst: ByteBuffer, count: Int) {
        dst.put(chunk.data, chunk.state.readPosition, count)
        chunk.state.readPosition += count
    }
}

class FailedState(val cause: Throwable)
