/*
 * Looks up the apps an e-mail may test over REST and shows the answer. TestFlightApi describes the
 * two GET calls. The into extension queues a call and writes its body, or a fallback built from
 * the error, into LiveData. TestFlightViewModel keeps the lookup's answer in emailResponse. The
 * activity reuses the login layout with the password and sign-up views hidden, and a button click
 * asks the view model, whose answer reaches the observer registered in onCreate.
 */
package com.kotlin.mNative.activity.testflight.home

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonElement
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.testflight.home.model.TestFlightEmailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.ChangeObserver
import unnamed.LazyViewModelFactory
import unnamed.R
import unnamed.provideRetrofit

interface TestFlightApi {
    @GET("v1/testflight/apps")
    fun apps(@Query("email") email: String): Call<TestFlightEmailResponse>

    @GET("v1/testflight/apps/{id}")
    fun app(@Path("id") appId: String): Call<JsonElement>
}

/**
 * Both outcomes end in data. A response without a body, such as an HTTP error, is wrapped in
 * HttpException and given to failed. setValue has to run on the main thread, so the callbacks must
 * be delivered there.
 */
private fun <T> Call<T>.into(data: MutableLiveData<T?>, failed: (Throwable) -> T?) = enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) = data.setValue(response.body() ?: failed(HttpException(response)))
    override fun onFailure(call: Call<T>, t: Throwable) = data.setValue(failed(t))
})

class TestFlightViewModel(private val api: TestFlightApi) : ViewModel() {
    val emailResponse = MutableLiveData<TestFlightEmailResponse?>()

    // A failed lookup becomes a "failure" response with no list and the error's message, so the
    // observer always gets a non-null value.
    fun lookup(email: String) = api.apps(email).into(emailResponse) { TestFlightEmailResponse("failure", null, it.message) }

    // Each call makes a new LiveData that holds null on any failure, so callers must observe the
    // object returned.
    fun appDetails(appId: String): LiveData<JsonElement?> = MutableLiveData<JsonElement?>().also { api.app(appId).into(it) { null } }
}

/** Test flight: finds the apps an e-mail may test, from the REST server. */
class TestFlightEmailActivity : AppCompatActivity() {
    class Binding(val emailInput: EditText)

    private lateinit var binding: Binding

    fun binding() = binding

    /**
     * The factory runs only when the provider holds no TestFlightViewModel for this activity yet.
     * Repeated calls therefore get the same instance and its API.
     */
    fun viewModel() = ViewModelProvider(this, LazyViewModelFactory {
        TestFlightViewModel((application as AppyApplication).coreComponent.provideRetrofit().create(TestFlightApi::class.java))
    }).get(TestFlightViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        binding = Binding(findViewById(R.id.login_email))
        listOf(R.id.login_password, R.id.login_sign_up).forEach { findViewById<View>(it).visibility = View.GONE }
        viewModel().emailResponse.observe(this, ChangeObserver(this, 8))
        findViewById<android.widget.Button>(R.id.login_button).apply { setText(R.string.find_apps) }.setOnClickListener {
            viewModel().lookup(binding.emailInput.text.toString())
        }
    }
}
