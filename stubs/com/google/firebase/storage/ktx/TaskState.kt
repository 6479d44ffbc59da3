// Stand-in for firebase-storage-ktx's TaskState (not served): the state of an upload or download task.
package com.google.firebase.storage.ktx

open class TaskState
