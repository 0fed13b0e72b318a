/*
 * Centered, full-width prompt for turning off the profile that back press and outside touches
 * cannot dismiss. Each of its three controls maps to its own DialogClickListner method and passes
 * the dialog, which the listener must close.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.mitavel.android.R
import com.mitavel.android.extention.click

class ProfileDisableDialog(context: Context, private val dialogClickListner: DialogClickListner) : Dialog(context, R.style.Dialog_Custom) {

    init {
        init()
    }

    private fun init() {
        // Because cancelling is disabled, the two buttons and the close icon are the only exits,
        // so the listener must dismiss the dialog from each of its methods.
        setCancelable(false)
        setContentView(R.layout.profile_disable_dialog)
        val window = window!!
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorTransparent)))

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)

        this.findViewById<Button>(R.id.btnCancel).click {
            dialogClickListner.onCancelClick(this)
        }

        this.findViewById<Button>(R.id.btnTurnOff).click {
            dialogClickListner.onTurnOffClick(this)
        }


        // Unlike LogoutDialog, the close icon has a callback separate from Cancel.
        this.findViewById<AppCompatImageView>(R.id.ivDialogClose).click {
            dialogClickListner.onCloseClick(this)
        }
    }

    interface DialogClickListner {
        fun onCancelClick(dialog: ProfileDisableDialog)
        fun onTurnOffClick(dialog: ProfileDisableDialog)
        fun onCloseClick(dialog: ProfileDisableDialog)
    }

}
