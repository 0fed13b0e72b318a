/*
 * A cancelable, full-screen loading dialog that plays an animated loader in the progress image
 * view of a layout it shares with LevelsGifDialog, and calls gone on that layout's level view.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.mitavel.android.R
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.visiable

class CustomProgressDialog(context: Context) : Dialog(context, android.R.style.Theme_Material_NoActionBar_TranslucentDecor) {

    init {
        init()
    }

    private fun init() {
        setCancelable(true)
        setContentView(R.layout.dialog_progress_bar)
        findViewById<AppCompatImageView>(R.id.ivProgressBar).visiable()
        findViewById<AppCompatImageView>(R.id.gifLevels).gone()
        // Colour value 0 is fully transparent, so only the loader shows over the translucent
        // theme.
        window?.setBackgroundDrawable(ColorDrawable(0))

        Glide.with(context).load(R.raw.star_loader).into(findViewById<AppCompatImageView>(R.id.ivProgressBar))
    }
}
