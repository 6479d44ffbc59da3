// Stand-in for Firestore's AsyncQueue (not served), for its task piping: callTask runs the
// callable on the executor and pipes the Task it returns, result or failure, into the source.
package com.google.firebase.firestore.util

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.Executor

class AsyncQueue {
    companion object {
        @JvmStatic
        fun callTask(callable: Callable<Any>, executor: Executor, source: TaskCompletionSource<Any>) = executor.execute {
            try {
                (callable.call() as Task<*>).addOnCompleteListener(executor) {
                    if (it.isSuccessful) source.setResult(it.result) else source.setException(it.exception!!)
                }
            } catch (e: Exception) {
                source.setException(e)
            }
        }
    }
}
