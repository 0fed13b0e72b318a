/*
 * Shows a non-cancellable alert with its message rendered as bold HTML, plus helpers for adding
 * buttons and for opening this app's settings details page. Add buttons inside the showAlert
 * lambda, because it runs before show().
 */
package com.mitavel.android.utils.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.mitavel.android.R

fun Context.showAlert(
    message: String, showAlertDialog: AlertDialog.Builder.() -> Any
) {
    val builder = AlertDialog.Builder(this, R.style.wipDialog)
    // The fromHtml overload that takes flags needs API 24, so older devices use the
    // single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        builder.setMessage(
            Html.fromHtml(
                "<b>$message</b>",
                Html.FROM_HTML_MODE_COMPACT
            )
        )
    } else {
        builder.setMessage(Html.fromHtml("<b>$message</b>"))
    }
    builder.setCancelable(false)
    builder.create()
    showAlertDialog.invoke(builder)
    builder.show()
}

fun AlertDialog.Builder.positiveButton(
    name: String,
    clickListener: Int.() -> Any = {}
) {
    // The listener receives the clicked button's index as its receiver.
    setPositiveButton(name) { _, i -> clickListener.invoke(i) }
}

fun AlertDialog.Builder.negativeButton(
    name: String,
    clickListener: Int.() -> Any = {}
) {
    setNegativeButton(name) { _, i -> clickListener.invoke(i) }
}

fun Context.openApplicationDetailSetting() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Putting the package name in the URI makes Settings open this app's own details page.
    intent.data = Uri.fromParts(getString(R.string.package_key_word), packageName, null)
    startActivity(intent)
}
