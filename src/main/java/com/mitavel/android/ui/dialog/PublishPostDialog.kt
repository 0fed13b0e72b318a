/*
 * Centered, full-width prompt inflated from dialog_single_discussion that back press and outside
 * touches cannot dismiss. Three controls feed two DialogClickListner callbacks, and each callback
 * receives this dialog for the listener to close.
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

class PublishPostDialog(context: Context, private val dialogClickListner: DialogClickListner) : Dialog(context, R.style.Dialog_Custom) {

    init {
        init()
    }

    private fun init() {
        setCancelable(false)
        setContentView(R.layout.dialog_single_discussion)
        val window = window!!
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorTransparent)))

        // Width fills the screen and height follows the content, and the gravity setting centers
        // the dialog vertically.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)


        this.findViewById<AppCompatImageView>(R.id.ivDialogClose).click {
            dialogClickListner.onCloseClick(this)
        }

        // Cancel shares onCloseClick with the close icon, so the listener sees the two as the same
        // action.
        this.findViewById<Button>(R.id.btnCancel).click {
            dialogClickListner.onCloseClick(this)
        }

        // btnPosted is the only control that reports onSaveClick.
        this.findViewById<Button>(R.id.btnPosted).click {
            dialogClickListner.onSaveClick(this)
        }
    }

    interface DialogClickListner {
        fun onCloseClick(dialog: PublishPostDialog)
        fun onSaveClick(dialog: PublishPostDialog)
    }

}
