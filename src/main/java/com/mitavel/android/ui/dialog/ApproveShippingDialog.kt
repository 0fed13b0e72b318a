/*
 * Shows a non-cancelable dialog with a campaign's name, shipping description and optional shipping
 * image, and reports approve and close taps to the caller through DialogClickListener. The init
 * block stores the listener and then calls init(), which builds the content view, sizes the window
 * and fills the views. The dialog never dismisses itself, so the listener decides when and how it
 * closes.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mitavel.android.R
import com.mitavel.android.extention.click
import com.mitavel.android.model.CampaignDetailModel

class ApproveShippingDialog(
    context: Context,
    private val campaignDetailModel: CampaignDetailModel,
    dialogClickListener: DialogClickListener
) : Dialog(context, R.style.Dialog_Custom) {
    /**
     * Held so the click handlers registered in init() can report taps back to the caller.
     */
    private val dialogClickListener: DialogClickListener

    interface DialogClickListener {
        fun onApproveClick(dialog: ApproveShippingDialog)
        fun onCloseClick(dialog: ApproveShippingDialog)
    }

    init {
        this.dialogClickListener = dialogClickListener
        init()
    }

    private fun init() {
        // Back presses and outside taps don't close the dialog, so the close icon and the two
        // buttons are the only exits, and each one goes through the listener.
        setCancelable(false)

        setContentView(R.layout.dialog_approve_shipping)


        // The !! throws if the dialog has no window at this point.
        val window: Window = this.window!!
        // A transparent window background means only the layout's own background is drawn, and
        // MATCH_PARENT width with WRAP_CONTENT height spans the screen width while fitting the
        // height to the content.
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorTransparent)))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)


        // A null field leaves whatever text the layout already holds in that view.
        campaignDetailModel.campaignName?.let {
            findViewById<TextView>(R.id.tvProductName)?.text = it
        }
        campaignDetailModel.shippingDescription?.let {
            findViewById<TextView>(R.id.tvProductDesc)?.text = it
        }
        // Set campaign shipping image

        if (campaignDetailModel.shippingImage.isNullOrEmpty()) {
            findViewById<AppCompatImageView>(R.id.imgProduct).visibility = View.GONE
        } else {
            val imageUrl = campaignDetailModel.shippingImage

            // Disk and memory caching are both off, so each time the dialog opens, the image is
            // loaded from the URL again.
            Glide.with(context).applyDefaultRequestOptions(
                RequestOptions().diskCacheStrategy(
                    DiskCacheStrategy.NONE
                ).skipMemoryCache(true)
            ).load(imageUrl).into(findViewById<AppCompatImageView>(R.id.imgProduct))
        }

        findViewById<AppCompatImageView>(R.id.ivDialogClose).click {
            dialogClickListener.onCloseClick(this)
        }

        findViewById<Button>(R.id.btnApprove).click {
            dialogClickListener.onApproveClick(this)
        }
        // Cancel fires the same callback as the close icon, so the listener cannot tell these two
        // taps apart.
        findViewById<Button>(R.id.btnCancel).click {
            dialogClickListener.onCloseClick(this)

        }
    }

}
