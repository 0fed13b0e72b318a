package com.mitavel.android.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitavel.android.R
import com.mitavel.android.ui.activity.LoginActivity
import com.mitavel.android.utils.helper.SharedPrefsHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.net.URLConnection
import java.text.NumberFormat
import java.util.Locale

object AppUtil {

    /**
     * HTTP status the server returns when the login session has expired.
     */
    private const val SESSION_EXPIRED = 401

    /**
     * Logs a screen visit, e.g. ("screen_visit", "Splash").
     */
    fun analyticsScreenEvent(context: Context, eventName: String, screenName: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", screenName)
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }

    /**
     * Logs an API call made by the user, e.g. ("api_event", "Join Campaign").
     */
    fun analyticsApiEvent(activity: Context, eventName: String, param: String) {
        val bundle = Bundle()
        bundle.putString("api_name", param)
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle)
    }

    /**
     * Any other response code is left to the caller. On an expired session the stored login (and
     * with it the saved token) is cleared and LoginActivity opens as the only screen of a new task,
     * the same end state as the Logout button.
     */
    fun logoutUser(responseCode: Int, context: Context?, prefsHelper: SharedPrefsHelper) {
        if (responseCode != SESSION_EXPIRED || context == null) return
        prefsHelper.clear()
        val intent = Intent(context, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    /**
     * Wraps the file as a multipart form part; the content type follows the file extension.
     */
    fun getImageRequestBody(filePath: String, partName: String): MultipartBody.Part {
        val file = File(filePath)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase(Locale.ROOT))
            ?: URLConnection.guessContentTypeFromName(file.name)
            ?: "application/octet-stream"
        val requestBody = RequestBody.create(MediaType.parse(mimeType), file)
        return MultipartBody.Part.createFormData(partName, file.name, requestBody)
    }

    /**
     * Whole amount with thousands separators, e.g. 12500 -> "12,500"; null gives "0".
     */
    fun getFormattedAmount(amount: Int?): String =
        NumberFormat.getNumberInstance(Locale.US).format(amount ?: 0)

    /**
     * Explains a permanently denied permission and offers to open the app's settings page.
     */
    fun showPermissionSettingDialog(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton("Settings") { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
