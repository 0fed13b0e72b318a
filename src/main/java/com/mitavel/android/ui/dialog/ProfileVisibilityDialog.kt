/*
 * Centered, full-width prompt with a close icon and an activate-profile row. Each is reported to a
 * DialogClickListener along with the dialog. Back press and outside touches cannot dismiss it, so
 * the listener decides when it closes.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.mitavel.android.R
import com.mitavel.android.extention.click

class ProfileVisibilityDialog(context: Context, private val dialogClickListener: DialogClickListener) : Dialog(context, R.style.Dialog_Custom) {

    init {
        init()
    }

    private fun init() {
        setCancelable(false)
        setContentView(R.layout.profile_visiblity_dialog)
        val window = window!!
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorTransparent)))

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)

        this.findViewById<AppCompatImageView>(R.id.ivDialogClose).click {
            dialogClickListener.onCloseClick(this)
        }
        // The click is attached to the whole RelativeLayout row, not to a button, so the row
        // itself acts as the activate control.
        this.findViewById<RelativeLayout>(R.id.rlvActivateProfile).click {
            dialogClickListener.onActivateProfile(this)
        }
    }

    interface DialogClickListener {
        fun onCloseClick(dialog: ProfileVisibilityDialog)
        fun onActivateProfile(dialog: ProfileVisibilityDialog)
    }


}
