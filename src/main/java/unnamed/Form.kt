/*
 * Builds a form from page data and submits it. Gson turns the loaded JSON into a FormResponse, and
 * the fields of the entry at formIndex become EditTexts whose hints are the field names. Submit
 * posts hint-to-text pairs through the app's Retrofit. Either the reply or an empty
 * FormUploadResponse goes to FormUploadCallback. Time fields open TimePickerFragment, whose
 * callback writes the chosen text back into that field.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.formbuilder.model.FormResponse
import com.kotlin.mNative.activity.home.fragments.pages.formbuilder.model.FormUploadResponse
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface FormApi {
    /**
     * This path is relative to the base URL of the Retrofit instance that the core component
     * provides.
     */
    @POST("v1/forms")
    fun submit(@Body values: Map<String, String>): Call<FormUploadResponse>
}

fun interface AlertDialogListener {
    fun onDialogClosed(fragId: Int)
}

object FragmentUtils {
    fun getFragmentId(fragment: Fragment) = fragment.id

    fun showToast(fragment: Fragment, text: String) = showToast(fragment.requireContext(), text)
}

/** The form page: the fields of its form at formIndex, sent to the REST server; a "time" field picks a time. */
class FormFragment : Fragment(R.layout.fragment_form) {
    var requestId: String? = null
    var formResponse: FormResponse? = null
    var formIndex = 0
    /** Empties the form once its success message is closed. */
    val successDialogListener = AlertDialogListener { fields().forEach { it.text.clear() } }
    /**
     * A new FormApi proxy is created on each access, and the access fails if the fragment is not
     * attached to an activity.
     */
    private val api get() = (requireActivity().application as AppyApplication).coreComponent.provideRetrofit().create(FormApi::class.java)

    /**
     * Every child of form_fields is cast to EditText, so only EditTexts may be added to that box.
     */
    private fun fields() = requireView().findViewById<LinearLayout>(R.id.form_fields).let { box -> (0 until box.childCount).map { box.getChildAt(it) as EditText } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.form_submit).setOnClickListener { submit() }
        loadPageData { showForm(Gson().fromJson(it.toString(), FormResponse::class.java)) }
    }

    private fun showForm(response: FormResponse) {
        formResponse = response
        val box = requireView().findViewById<LinearLayout>(R.id.form_fields)
        // A missing list, an out-of-range formIndex or null fields all give an empty form.
        for (field in response.list?.getOrNull(formIndex)?.fields.orEmpty()) {
            box.addView(EditText(context).apply {
                hint = field.name
                if (field.type == "time") {
                    // The field is not focusable, so a tap opens the picker rather than the
                    // keyboard.
                    isFocusable = false
                    setOnClickListener { TimePickerFragment().apply { callback = TimePickerFragment.Callback { setText(it) } }.show(childFragmentManager, "time") }
                }
            })
        }
    }

    private fun submit() {
        // The keys are the hints, so two fields with the same name keep only the last value.
        val values = fields().associate { it.hint.toString() to it.text.toString() }
        api.submit(values).enqueue(object : Callback<FormUploadResponse> {
            // Retrofit gives a null body for an unsuccessful response, and that case becomes an
            // empty FormUploadResponse.
            override fun onResponse(call: Call<FormUploadResponse>, response: Response<FormUploadResponse>) =
                FormUploadCallback(this@FormFragment)(response.body() ?: FormUploadResponse(null, null))

            // A network or conversion failure is passed to FormUploadCallback the same way, as an
            // empty response.
            override fun onFailure(call: Call<FormUploadResponse>, t: Throwable) = FormUploadCallback(this@FormFragment)(FormUploadResponse(null, null))
        })
    }
}

/** Picks a time of day; the chosen time reaches the callback. */
class TimePickerFragment : DialogFragment() {
    fun interface Callback {
        fun onTimeSelected(time: String?)
    }

    var selectedTime: String? = null
    var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        // The picker starts at the current hour and minute, uses 24-hour mode when the device
        // does, and sends its result to TimePickerListener, which is given this fragment.
        return android.app.TimePickerDialog(requireContext(), TimePickerListener(this), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
            DateFormat.is24HourFormat(context))
    }
}
