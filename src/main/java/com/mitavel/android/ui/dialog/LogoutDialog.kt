/*
 * Shows a centered, full-width logout prompt that back press and outside touches cannot dismiss,
 * and reports each tap to a DialogClickListener. The listener receives the dialog itself and must
 * close it, since nothing here calls dismiss.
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

class LogoutDialog(context: Context, private val dialogClickListner: DialogClickListener) : Dialog(context, R.style.Dialog_Custom) {

    init {
        init()
    }

    private fun init() {
        setCancelable(false)
        setContentView(R.layout.logout_dialog)
        val window = window!!
        // A transparent window background lets the layout's own drawing show instead of the
        // theme's window frame.
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorTransparent)))

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)

        this.findViewById<Button>(R.id.btnCancel).click {
            dialogClickListner.onCancelClick(this)
        }

        this.findViewById<Button>(R.id.btnLogout).click {
            dialogClickListner.onLogoutClick(this)
        }


        // The close icon also reports onCancelClick, so the listener cannot tell it apart from the
        // Cancel button.
        this.findViewById<AppCompatImageView>(R.id.ivDialogClose).click {
            dialogClickListner.onCancelClick(this)
        }
    }

    interface DialogClickListener {
        fun onCancelClick(dialog: LogoutDialog)
        fun onLogoutClick(dialog: LogoutDialog)
    }

}
