/*
 * Declares the classroom server's endpoints for Retrofit. Each method returns a Call that the
 * caller runs, either with execute or with enqueue. The paths are relative to the base URL of the
 * Retrofit instance that creates the interface.
 */
package unnamed

import com.google.gson.JsonElement
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.classes.model.GCCoursesResponse
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.stream.model.AnnouncementsResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/** The classroom's REST server. */
interface ClassroomApi {
    @GET("v1/courses")
    fun courses(): Call<GCCoursesResponse>

    /**
     * For example, announcements("42", 10) requests v1/courses/42/announcements?pageSize=10.
     */
    @GET("v1/courses/{id}/announcements")
    fun announcements(@Path("id") courseId: String, @Query("pageSize") pageSize: Int): Call<AnnouncementsResponse>

    @GET("v1/courses/{id}/courseWork")
    fun courseWork(@Path("id") courseId: String): Call<com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model.GCCourseWorkResponse>

    @POST("v1/courses/{id}/turnIn")
    fun turnIn(@Path("id") courseId: String): Call<JsonElement>

    /**
     * Sends a multipart body with a part named metadata and the file part; Retrofit leaves a null
     * file part out of the request.
     */
    @Multipart
    @POST("upload/v1/files")
    fun uploadFile(@Part("metadata") metadata: RequestBody, @Part file: MultipartBody.Part?): Call<JsonElement>
}
