/*
 * Collects a shipping address in a centered, full-width dialog and hands it to a listener supplied
 * by the caller. Construction inflates the layout, styles the window and wires the three buttons,
 * so the dialog is ready before show is called. Confirm runs the blank-field check first and
 * builds a ShippingRequestModel from the seven text fields only when every one has content. Both
 * the close icon and the cancel button report to onCloseClick. The dialog never dismisses itself;
 * the listener does that through the dialog reference it receives.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.mitavel.android.R
import com.mitavel.android.extention.click
import com.mitavel.android.extention.toast
import com.mitavel.android.model.CampaignDetailModel
import com.mitavel.android.model.ShippingRequestModel

class ShippingAddressDialog(
    context: Context,
    private val campaignDetailModel: CampaignDetailModel,
    private val dialogClickListener: DialogClickListener
) : Dialog(context, R.style.Dialog_Custom) {

    init {
        init()
    }

    private fun init() {
        // Back presses and outside touches cannot dismiss the dialog, so the listener callbacks
        // are the only way it closes.
        setCancelable(false)

        setContentView(R.layout.dialog_shipping_address)

        // The window's default background is swapped for a transparent color, and MATCH_PARENT
        // width with WRAP_CONTENT height spans the screen width while fitting the form's height.
        window!!.apply {
            setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        this@ShippingAddressDialog.context,
                        R.color.colorTransparent
                    )
                )
            )
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        findViewById<Button>(R.id.btnConfirm)!!.click {
            if (validateEditText().not())
                return@click

            // The argument order must match the model's constructor: name, business name, street,
            // country, city, zip code, then phone number.
            val shippingRequestModel = ShippingRequestModel(
                findViewById<AppCompatEditText>(R.id.edtName)!!.text.toString(),
                findViewById<AppCompatEditText>(R.id.edtBusinessName)!!.text.toString(),
                findViewById<AppCompatEditText>(R.id.edtStreet)!!.text.toString(),
                findViewById<AppCompatEditText>(R.id.edtCountry)!!.text.toString(),
                findViewById<AppCompatEditText>(R.id.edtCity)!!.text.toString(),
                findViewById<AppCompatEditText>(R.id.edtZipCode)!!.text.toString(),
                findViewById<AppCompatEditText>(R.id.edtPhoneNumber)!!.text.toString()
            )
            dialogClickListener.onConfirmClick(this@ShippingAddressDialog, shippingRequestModel)
        }

        findViewById<AppCompatImageView>(R.id.ivDialogClose)!!.click {
            dialogClickListener.onCloseClick(this@ShippingAddressDialog)
        }

        // Cancel behaves exactly like the close icon, and no field values are passed on.
        findViewById<Button>(R.id.btnCancel)!!.click {
            dialogClickListener.onCloseClick(this@ShippingAddressDialog)
        }
    }

    private fun validateEditText(): Boolean {
        // The && chain stops at the first blank field, so with an empty name the other six fields
        // are never read; text made only of whitespace counts as blank.
        val isValid =
            findViewById<AppCompatEditText>(R.id.edtName)?.text.toString().isNotBlank() &&
                    findViewById<AppCompatEditText>(R.id.edtBusinessName)?.text.toString()
                        .isNotBlank() &&
                    findViewById<AppCompatEditText>(R.id.edtStreet)?.text.toString()
                        .isNotBlank() &&
                    findViewById<AppCompatEditText>(R.id.edtCountry)?.text.toString()
                        .isNotBlank() &&
                    findViewById<AppCompatEditText>(R.id.edtCity)?.text.toString()
                        .isNotBlank() &&
                    findViewById<AppCompatEditText>(R.id.edtZipCode)?.text.toString()
                        .isNotBlank() &&
                    findViewById<AppCompatEditText>(R.id.edtPhoneNumber)?.text.toString()
                        .isNotBlank()
        // apply returns isValid unchanged and only shows the shipping toast, as a side effect,
        // when the check fails.
        return isValid.apply {
            if (this.not())
                context.getString(R.string.toast_shipping).toast()
        }
    }

    interface DialogClickListener {
        fun onCloseClick(dialog: ShippingAddressDialog)
        fun onConfirmClick(dialog: ShippingAddressDialog, shippingRequestModel: ShippingRequestModel)
    }
}
