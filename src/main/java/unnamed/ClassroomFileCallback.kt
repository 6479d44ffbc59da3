/*
 * Retrofit callback for a classroom file request that hands each outcome to the view model. A 200
 * body's "id" and JSON text go to handleFileResponse, and a 401 goes to handleUnauthorized. Other
 * codes go to handleErrorResponse, and transport errors or thrown exceptions go to handleFailure.
 */
package unnamed

import com.google.gson.JsonElement
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.viewmodel.GoogleClassroomHomeViewModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassroomFileCallback(@JvmField val viewModel: GoogleClassroomHomeViewModel) : Callback<JsonElement> {
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        viewModel.handleFailure()
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        try {
            if (response.code() == 200) {
                // The body is turned into text by interpolation, so a null body becomes the text
                // "null"; that is not a JSON object, so the constructor throws and the catch
                // reports a failure.
                val json = JSONObject("${response.body()}")
                val fileId: String = json.getString("id")
                GoogleClassroomHomeViewModel.handleFileResponse(viewModel, fileId, json.toString())
            } else if (response.code() == 401) {
                viewModel.handleUnauthorized()
            } else {
                GoogleClassroomHomeViewModel.handleErrorResponse(viewModel, response)
            }
        } catch (e: Exception) {
            viewModel.handleFailure()
        }
    }
}
