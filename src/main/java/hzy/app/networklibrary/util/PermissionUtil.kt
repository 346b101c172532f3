package hzy.app.networklibrary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.SparseArray
import hzy.app.networklibrary.base.BasePermission

/**
 * Runtime permissions: asks for them and reports the answer to a BasePermission once (granted, denied,
 * or denied for good), and explains a refusal with a way to the app's settings. The answer comes
 * through BaseActivity.onRequestPermissionsResult; on another activity only what is already granted
 * counts.
 */
object PermissionUtil {

    /** Told when the first-launch permission request has been answered, however it was. */
    interface IPermissionResult {
        fun permissionResult()
    }

    /** The permissions the app asks for on its first launch. */
    private val APP_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    private val pending = SparseArray<(Activity, Array<out String>, IntArray) -> Unit>()
    private var nextCode = 1000

    fun requestPermissions(activity: Activity, result: IPermissionResult) {
        ask(activity, APP_PERMISSIONS) { _, _, _ -> result.permissionResult() }
    }

    fun request(activity: Activity, permission: BasePermission, vararg permissions: String) {
        ask(activity, permissions) { act, names, grants ->
            val denied = names.indices.filter { grants.getOrElse(it) { PackageManager.PERMISSION_DENIED } != PackageManager.PERMISSION_GRANTED }
            when {
                denied.isEmpty() -> permission.grantPermission(names.joinToString(","))
                denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(act, names[it]) } ->
                    permission.deniedNoAskPermission(names[denied.first { !ActivityCompat.shouldShowRequestPermissionRationale(act, names[it]) }])
                else -> permission.deniedAskPermission(names[denied.first()])
            }
        }
    }

    private fun ask(activity: Activity, permissions: Array<out String>, answer: (Activity, Array<out String>, IntArray) -> Unit) {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty() || activity !is hzy.app.networklibrary.base.BaseActivity) {
            answer(activity, permissions, IntArray(permissions.size) { ContextCompat.checkSelfPermission(activity, permissions[it]) })
            return
        }
        val code = nextCode++ and 0xFFFF
        pending.put(code, answer)
        ActivityCompat.requestPermissions(activity, permissions, code)
    }

    /** BaseActivity hands the system's answer here. */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val answer = pending.get(requestCode) ?: return
        pending.remove(requestCode)
        answer(activity, permissions, grantResults)
    }

    /** Tells why the permission is needed, with a button to the app's settings where it can be allowed. */
    fun showPermissionDialog(context: Context, text: String) {
        if (context is Activity && context.isFinishing) return
        AlertDialog.Builder(context)
            .setMessage(text)
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            .show()
    }
}
