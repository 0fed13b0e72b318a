/*
 * A non-cancelable loading dialog showing a ProgressBar whose indeterminate drawable is tinted
 * with the given colour, or keeps its default look when the colour is null.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import com.mitavel.android.R

class CustomProgressDialogTheme(context: Context, color: Int?) : Dialog(context, android.R.style.Theme_Material_NoActionBar_TranslucentDecor) {

    private var progressBarColor: Int? = null

    init {
        progressBarColor = color
        init()
    }

    private fun init() {
        setCancelable(false)
        setContentView(R.layout.dialog_progress_bar_temp)
        window?.setBackgroundDrawable(ColorDrawable(0))

        // SRC_IN keeps the drawable's shape and replaces its pixels with the tint colour.
        progressBarColor?.let { findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable.setColorFilter(it, PorterDuff.Mode.SRC_IN) }
    }
}
