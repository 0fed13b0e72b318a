/*
 * Shows a non-cancelable price dialog for one connected social account, with a second story-price
 * field for types "1" and "3". Construction runs init, which styles the window, maps socialType to
 * an icon and numeric type, prefills the fields, and wires the close button, Save and two text
 * watchers. Each watcher checks the typed value against a band of percentage around its base
 * price, sets the shared warning text and enables or disables Save. Save strips "$", truncates the
 * prices to Int and hands them to the listener with the dialog itself; the dialog never dismisses
 * itself.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.extention.click
import com.mitavel.android.extention.gone
import com.mitavel.android.extention.toast
import com.mitavel.android.extention.visiable
import kotlinx.android.synthetic.main.profile_social_connect_dialog.*

class SocialConnectDialog(
    context: Context,
    private val socialType: String,
    private val inclusivePrice: String,
    private val isComingFromShow: Boolean,
    private val price: String,
    private val dialogClickListner: DialogClickListner,
) : Dialog(context, R.style.Dialog_Custom) {

    // Computed once in init from price and the percentage at that moment. The main-price watcher
    // uses this stored value, while the story watcher recomputes from percentage on every edit.
    var allowedDeviation: Double = 0.0
    // Set by setSocailIcon to 1 through 4 and passed unchanged to onSaveClick.
    var type: Int = 0
    var percentage: Int = 10
    // Kotlin runs property initializers and init blocks in textual order. The three vars above
    // must stay declared before this block, or percentage would still be 0 when init() computes
    // allowedDeviation.
    init {
        init()
    }

    private fun init() {
        // Back and outside touches do nothing, so the only way out is the listener's onCloseClick
        // or onSaveClick dismissing the dialog.
        setCancelable(false)
        setContentView(R.layout.profile_social_connect_dialog)
        // The window exists once setContentView has run. The transparent background lets the
        // layout's own shape show, stretched to full width and centered.
        window!!.let {
            it.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        context,
                        R.color.colorTransparent
                    )
                )
            )
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.setGravity(Gravity.CENTER)
        }
        // Also sets type and hides or shows the story row, which the Save handler's field checks
        // rely on.
        setSocailIcon(socialType)

        ivDialogClose.click {
            dialogClickListner.onCloseClick(this@SocialConnectDialog)
        }
        Logger.d(price)
        // When a field is empty, the hint shows the base price.
        edtNewPrice.hint = price
        edtStoryPrice.hint = price

        if (isComingFromShow) {
            // "$$price" renders a literal dollar sign followed by the value. Save and the range
            // checks strip every "$" before parsing.
            edtNewPrice.setText("$$price")
            edtStoryPrice.setText("$$inclusivePrice")
        }

        // Allowed deviation from the base price, as a percentage of it
        allowedDeviation = price.toDouble() / 100.0f * percentage
        println("SocialConnectDialog.init result : $allowedDeviation")

        btnSave.click {
            // "$" is removed because the prefilled text carries it. For example, "$49.9" becomes
            // "49.9", then 49.9 as a Double, then 49 after toInt truncation.
            val sPrice = edtNewPrice.text.toString().trim().replace("$", "")
            val sStoryPrice = edtStoryPrice.text.toString().trim().replace("$", "")
            // Only these types show the story row, so only they require both fields. This compares
            // the raw socialType string, not type.
            if (socialType == "1" || socialType == "3") {
                if (sPrice.isNotEmpty() && sStoryPrice.isNotEmpty()) {
                    dialogClickListner.onSaveClick(
                        type,
                        sPrice.toDouble().toInt(),
                        sStoryPrice.toDouble().toInt(),
                        this@SocialConnectDialog
                    )
                } else {
                    toast(context.getString(R.string.enter_price))
                }
            } else {
                // Other types send 0 as the story price.
                if (sPrice.isNotEmpty()) {
                    dialogClickListner.onSaveClick(type, sPrice.toDouble().toInt(), 0, this@SocialConnectDialog)
                } else {
                    toast(context.getString(R.string.enter_price))
                }
            }


        }

        edtNewPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    // When the field is empty, the cursor moves to the end and the warning and
                    // Save state are left as they were.
                    if (s != null && s.toString().length > 0) {
                        val strPrice = s.toString().replace("$", "")
                        // Bounds are price plus or minus allowedDeviation. For price "50":
                        // allowedDeviation is 5.0, so 55.0 and 45.0. Typing 56 shows the high
                        // warning but leaves Save enabled; typing 44 shows the low warning and
                        // disables Save.
                        val highPrice = price.toDouble() + allowedDeviation
                        val lowPrice = price.toDouble() - allowedDeviation
                        println("SocialConnectDialog.onTextChanged strPrice : $strPrice")
                        println("SocialConnectDialog.onTextChanged highPrice : $highPrice")
                        println("SocialConnectDialog.onTextChanged lowPrice : $lowPrice")
                        // Exceeding the band only warns, while falling below it also blocks
                        // saving.
                        if (highPrice < strPrice.toDouble()) {
                            tvWarning.setText(R.string.warning_social_fees_high)
                            tvWarning.visiable()
                            btnSave.isEnabled = true
                        } else if (strPrice.toDouble() < lowPrice) {
                            tvWarning.setText(R.string.warning_social_fees_low)
                            tvWarning.visiable()
                            btnSave.isEnabled = false
                        } else {
                            tvWarning.gone()
                            btnSave.isEnabled = true
                        }

                    } else {
                        edtNewPrice.setSelection(edtNewPrice.text.toString().length)
                    }
                } catch (e: Exception) {

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Same rule as the main field, around the story price shown (inclusivePrice) when coming
        // from show, else around price.
        edtStoryPrice.addTextChangedListener(object : TextWatcher {
            // Both watchers write the same tvWarning and btnSave, so whichever field was edited
            // last decides what is shown and whether Save is enabled.
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s != null && s.toString().length > 0) {
                        val strPrice = s.toString().replace("$", "")
                        val storyPrice = (if (isComingFromShow) inclusivePrice else price).toDouble()
                        // For inclusivePrice "60" with percentage 10, the bounds are 66.0 and
                        // 54.0. The Double divided by the Float 100.0f yields a Double.
                        val highPrice = storyPrice + storyPrice / 100.0f * percentage
                        val lowPrice = storyPrice - storyPrice / 100.0f * percentage
                        println("SocialConnectDialog.onTextChanged strPrice : $strPrice")
                        println("SocialConnectDialog.onTextChanged highPrice : $highPrice")
                        println("SocialConnectDialog.onTextChanged lowPrice : $lowPrice")
                        if (highPrice < strPrice.toDouble()) {
                            tvWarning.setText(R.string.warning_social_fees_high)
                            tvWarning.visiable()
                            btnSave.isEnabled = true
                        } else if (strPrice.toDouble() < lowPrice) {
                            tvWarning.setText(R.string.warning_social_fees_low)
                            tvWarning.visiable()
                            btnSave.isEnabled = false
                        } else {
                            tvWarning.gone()
                            btnSave.isEnabled = true
                        }

                    } else {
                        edtStoryPrice.setSelection(edtStoryPrice.text.toString().length)
                    }
                } catch (e: Exception) {

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


    }

    // Maps "1", "2" and "3" to types 1 to 3 with their icons. Any other string, including an empty
    // one, falls through to type 4 and the blog icon with the story row hidden.
    private fun setSocailIcon(socialType: String) {
        when (socialType) {
            "1" -> {
                lnvStory.visiable()
                type=1
                Glide.with(context).load(R.drawable.ic_instagram).into(ivConnectedSocial)
            }
            "2" -> {
                lnvStory.gone()
                type=2
                Glide.with(context).load(R.drawable.ic_youtube).into(ivConnectedSocial)
            }
            "3" -> {
                lnvStory.visiable()
                type=3
                Glide.with(context).load(R.drawable.ic_twitter).into(ivConnectedSocial)
            }
            else -> {
                lnvStory.gone()
                type=4
                Glide.with(context).load(R.drawable.ic_blog).into(ivConnectedSocial)
            }
        }
    }

    // The implementer decides what to do and must dismiss the dialog it receives, since the dialog
    // is not cancelable.
    interface DialogClickListner {
        fun onCloseClick(dialog: SocialConnectDialog)
        /**
         * price and storyPrice arrive already truncated to whole numbers. storyPrice is 0 for
         * types 2 and 4.
         */
        fun onSaveClick(type: Int, price: Int, storyPrice: Int, dialog: SocialConnectDialog)
    }
}
