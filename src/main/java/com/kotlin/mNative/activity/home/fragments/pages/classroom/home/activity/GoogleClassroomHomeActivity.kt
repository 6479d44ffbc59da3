/*
 * Fetches the classroom page's data with a GetPageData query, then shows CourseFragment in the
 * container, even when the query fails. Course choices come back through openCourse, which puts
 * the course into the shared view model and stacks a LandingFragment. An upload starts from the
 * button through StoragePermissionAction, which can call askCompactPermissions and
 * onStorageAccess. The picked content goes to ActivityResultHandler, and the view model's upload
 * results appear in the status text.
 */
package com.kotlin.mNative.activity.home.fragments.pages.classroom.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.classroom.bridgecodes.GCPageResponse
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.viewmodel.GoogleClassroomHomeViewModel
import com.kotlin.mNative.activity.login.view.LoginActivity
import okhttp3.MultipartBody
import unnamed.ActivityResultHandler
import unnamed.ClientProvider
import unnamed.CourseArgs
import unnamed.CourseFragment
import unnamed.FileMetadata
import unnamed.LandingFragment
import unnamed.LazyViewModelFactory
import unnamed.PermissionHost
import unnamed.R
import unnamed.StorageAccessCallback
import unnamed.StoragePermissionAction

/**
 * The classroom page of the extra "pageIdentifier": its courses, each course's stream, and the
 * upload of a picked file.
 */
class GoogleClassroomHomeActivity : AppCompatActivity(), PermissionHost {
    lateinit var viewModel: GoogleClassroomHomeViewModel
    var pageResponse = GCPageResponse()
    var fileMetadata: FileMetadata? = null
    var multimediaPart: MultipartBody.Part? = null
    private var storageCallback: StorageAccessCallback? = null
    /**
     * Permission results go to whichever callback askCompactPermissions stored last.
     */
    private val permissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { storageCallback?.onResult(it) }
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent(), ActivityResultHandler(this, 1)::onActivityResult)
    /**
     * Looked up again on each use instead of being cached.
     */
    private val status get() = findViewById<TextView>(R.id.upload_status)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classroom_home)
        val coreComponent = (application as AppyApplication).coreComponent
        // ViewModelProvider keeps one view model for the activity across configuration changes;
        // the factory runs only when none exists yet.
        viewModel = ViewModelProvider(this, LazyViewModelFactory { GoogleClassroomHomeViewModel(coreComponent) }).get(GoogleClassroomHomeViewModel::class.java)
        // Shows the uploaded file's id, which is the first element of the pair the view model
        // posts.
        viewModel.uploadedFile.observe(this) { status.text = getString(R.string.upload_done, it.first) }
        viewModel.uploadError.observe(this) { status.setText(it) }
        findViewById<View>(R.id.upload_button).setOnClickListener { StoragePermissionAction(this).invoke() }
        val page = intent.getStringExtra("pageIdentifier").orEmpty()
        ClientProvider.getAppSyncClient(this).query(AppSyncQuery("GetPageData", page, mapOf("pageIdentifier" to page))).enqueue(object : GraphQLCall.Callback {
            override fun onResponse(data: String) = runOnUiThread {
                pageResponse = Gson().fromJson(data, GCPageResponse::class.java)
                title = pageResponse.pageTitle
                // Runs only on a fresh start; after recreation the fragment manager has already
                // restored the fragment on screen.
                if (savedInstanceState == null) show(CourseFragment(), false)
            }

            // The course list is still shown without page data, using GCPageResponse's fallback
            // colours.
            override fun onFailure(e: Exception) = runOnUiThread { if (savedInstanceState == null) show(CourseFragment(), false) }
        })
    }

    fun show(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.classroom_container, fragment)
        // With the back stack, Back returns to the previous fragment instead of leaving the
        // activity.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /** Shows the stream of the course that the course list hands on. */
    fun openCourse(args: CourseArgs) {
        // Looks the id up in the course list fragment's courses; an unknown id does nothing.
        val course = args.fragment.courses.firstOrNull { it.id == args.courseId } ?: return
        // Setting value is synchronous, so the course is in place before the fragment transaction
        // commits.
        viewModel.courseLiveData.value = course
        show(LandingFragment().apply { courseItem = course }, true)
    }

    override fun askCompactPermissions(permissions: Array<String>, callback: StorageAccessCallback) {
        // Stored before launching, because the launcher's result is routed to it.
        storageCallback = callback
        this.permissions.launch(permissions)
    }

    /**
     * The picker accepts any MIME type.
     */
    override fun onStorageAccess() = picker.launch("*/*")

    fun viewModel() = viewModel

    /** Signs in again for a new token. */
    fun refreshToken() = startActivity(Intent(this, LoginActivity::class.java))

    fun resetUpload() {
        fileMetadata = null
        // Clears the pending file along with the status text.
        multimediaPart = null
        status.text = ""
    }

    fun showUploadError() = status.setText(R.string.upload_unreadable)
}
