/*
 * When invoked, asks the host for external storage read and write permissions and passes the
 * outcome to a StorageAccessCallback built from that host and 0.
 */
package unnamed

import android.Manifest
import kotlin.jvm.functions.Function0

public class StoragePermissionAction(val activity: PermissionHost) : Function0<kotlin.Unit> {
    override fun invoke() {
        activity.askCompactPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            StorageAccessCallback(activity, 0)
        )
    }

}
