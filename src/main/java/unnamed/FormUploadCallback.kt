/*
 * Handles a form upload response by showing a dialog. Success shows a message that may carry the
 * returned request id and stores that id on the fragment. Any status other than "success" shows a
 * generic error. The texts come from the fragment's manifest data, with built-in defaults.
 */
package unnamed

import com.kotlin.mNative.activity.home.fragments.pages.formbuilder.model.FormUploadResponse

class FormUploadCallback(
    private val owner: FormFragment
) : Function1<FormUploadResponse, Unit> {

    override fun invoke(response: FormUploadResponse) {
        if (response.status == "success") {
            // A null requestId is stored as "".
            owner.requestId = response.requestId ?: ""
            // The form's own message at formIndex is used only when the id passes
            // ColorUtils.isValid and the message contains __REQUEST_ID__. In that case the id
            // replaces the placeholder.
            val successMsg = if (ColorUtils.isValid(owner.requestId) &&
                owner.formResponse?.list?.getOrNull(owner.formIndex)?.submissionSuccessMsg?.contains("__REQUEST_ID__") == true) {
                owner.formResponse?.list?.getOrNull(owner.formIndex)?.submissionSuccessMsg
                    ?.replace("__REQUEST_ID__", owner.requestId ?: "")
                    .toString()
            } else {
                ManifestUtils.getManifestString(
                    owner.manifestData,
                    "O_submissionSuccessMsg",
                    "Your request has been submitted successfully."
                )
            }
            // No dialog shows if the fragment has no context, for example once it is detached. The
            // requestId is still stored.
            owner.context?.let {
                ChatMessageUtils.showAlertDialog(
                    it,
                    FragmentUtils.getFragmentId(owner),
                    successMsg,
                    ManifestUtils.getManifestString(owner.manifestData, "ok_mcom", "Ok"),
                    null,
                    owner.successDialogListener,
                    false
                )
            }
        } else {
            owner.context?.let {
                ChatMessageUtils.showErrorDialog(
                    it,
                    FragmentUtils.getFragmentId(owner),
                    ManifestUtils.getManifestString(
                        owner.manifestData,
                        "something_went_wrong_please_try_again",
                        "Something went wrong"
                    ),
                    ManifestUtils.getManifestString(owner.manifestData, "ok_mcom", "Ok")
                )
            }
        }
    }
}
