/*
 * Holds the classroom screen's shared state and uploads files through a Retrofit ClassroomApi
 * built from the core component. An upload sends the file's name as a JSON part beside the file
 * part. ClassroomFileCallback reports back through the companion functions and the handle methods,
 * which post to uploadedFile or uploadError.
 */
package com.kotlin.mNative.activity.home.fragments.pages.classroom.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.classes.model.GCCoursesItem
import com.snappy.core.di.CoreComponent
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import unnamed.ClassroomApi
import unnamed.ClassroomFileCallback
import unnamed.FileMetadata
import unnamed.R
import unnamed.provideRetrofit

class GoogleClassroomHomeViewModel(coreComponent: CoreComponent) : ViewModel() {
    class ClassroomModel {
        var courseId: String? = null
            /**
             * Changed only through setCourseId.
             */
            private set

        fun setCourseId(id: String?) {
            courseId = id
        }
    }

    val api: ClassroomApi = coreComponent.provideRetrofit().create(ClassroomApi::class.java)
    val classroomModel = ClassroomModel()
    val courseLiveData = MutableLiveData<GCCoursesItem?>()
    /** True when the courses are to be loaded again. */
    val refreshData = MutableLiveData<Boolean>()
    /** The uploaded file's id and the server's JSON about it. */
    val uploadedFile = MutableLiveData<Pair<String, String>>()
    /** Why the upload did not succeed, as a string resource. */
    val uploadError = MutableLiveData<Int>()

    fun uploadFile(metadata: FileMetadata, part: MultipartBody.Part?) {
        // Builds {"name": fileName} as an application/json request body.
        val json = Gson().toJson(mapOf("name" to metadata.fileName)).toRequestBody("application/json".toMediaType())
        api.uploadFile(json, part).enqueue(ClassroomFileCallback(this))
    }

    /**
     * postValue may be called from any thread; if several posts land before the main thread runs,
     * observers see only the last one.
     */
    fun handleUnauthorized() = uploadError.postValue(R.string.upload_unauthorized)

    fun handleFailure() = uploadError.postValue(R.string.upload_failed)

    companion object {
        fun handleFileResponse(viewModel: GoogleClassroomHomeViewModel, fileId: String, json: String) = viewModel.uploadedFile.postValue(fileId to json)

        // Posts the refused message, whatever the response holds.
        fun handleErrorResponse(viewModel: GoogleClassroomHomeViewModel, response: Response<JsonElement>) = viewModel.uploadError.postValue(R.string.upload_refused)
    }
}
