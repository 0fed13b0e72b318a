/*
 * A non-cancelable, full-screen dialog that reuses the progress layout to play one of four level
 * animations, chosen by gifNumber, and dismisses itself when the animation is tapped.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.mitavel.android.R
import com.mitavel.android.extention.click
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.visiable

class LevelsGifDialog(context: Context, val gifNumber: Int) : Dialog(context, android.R.style.Theme_Material_NoActionBar_TranslucentDecor) {

    init {
        init()
    }

    private fun init() {
        setCancelable(false)
        setContentView(R.layout.dialog_progress_bar)
        window?.setBackgroundDrawable(ColorDrawable(0))
        // This hides the loader view and shows the level view, the reverse of what
        // CustomProgressDialog does.
        findViewById<AppCompatImageView>(R.id.ivProgressBar).gone()
        findViewById<AppCompatImageView>(R.id.gifLevels).visiable()

        findViewById<AppCompatImageView>(R.id.gifLevels).click { dismiss() }

        // gifNumber 1 to 4 selects rising_star, shining_star, super_star or join_campaign; for
        // example, 3 loads super_star. Any other value loads nothing and leaves an empty view,
        // which can still be tapped to dismiss.
        if (gifNumber == 1) {
            Glide.with(context).load(R.raw.rising_star).into(findViewById<AppCompatImageView>(R.id.gifLevels))
        } else if (gifNumber == 2) {
            Glide.with(context).load(R.raw.shining_star).into(findViewById<AppCompatImageView>(R.id.gifLevels))
        } else if (gifNumber == 3) {
            Glide.with(context).load(R.raw.super_star).into(findViewById<AppCompatImageView>(R.id.gifLevels))
        } else if (gifNumber == 4) {
            Glide.with(context).load(R.raw.join_campaign).into(findViewById<AppCompatImageView>(R.id.gifLevels))
        }
    }
}
