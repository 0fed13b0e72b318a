/*
 * Shows a fixed campaign info layout in a non-cancelable dialog and passes taps on its close icon
 * and add-detail button to a listener supplied by the caller. The dialog never dismisses itself.
 * The listener receives the dialog instance and decides what to do with it.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.mitavel.android.R
import com.mitavel.android.extention.click

class CampaignInfoDialog(context: Context, private val dialogClickListner: DialogClickListner) : Dialog(context, R.style.Dialog_Custom) {

    init {
        init()
    }

    private fun init() {
        setCancelable(false)
        setContentView(R.layout.dialog_campaign_info)

        // The window spans the full width, wraps the content height and is centred, over a
        // transparent background.
        window!!.apply {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorTransparent)))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        findViewById<AppCompatImageView>(R.id.ivDialogClose).click { dialogClickListner.onCloseClick(this) }

        findViewById<Button>(R.id.btnAddDetail).click { dialogClickListner.onAddDetailClick(this) }
    }

    /**
     * Each callback receives the dialog, so the implementer can dismiss it or work with it.
     */
    interface DialogClickListner {
        fun onCloseClick(dialog: CampaignInfoDialog)
        fun onAddDetailClick(dialog: CampaignInfoDialog)
    }
}
