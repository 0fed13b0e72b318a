/*
 * A full-screen DialogFragment that loads one image URL from its arguments with Glide and lets the
 * user pinch-zoom it. Callers build it through newInstance, which stores the URL under the key
 * that onViewCreated reads. Tapping the back arrow or the background layout closes it, and so does
 * the back key.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mitavel.android.R

class ImagePreviewDialog : DialogFragment() {

    /**
     * The dialog window exists by onStart, so here it is stretched to fill the screen behind a
     * semi-transparent black background.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.colorBlackTransparent40)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before content is attached, which is why this runs
        // before inflation.
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        return inflater.inflate(R.layout.dialog_image_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = false

        val imageUrl = arguments?.getString(IMAGE_URL)
        // Memory and disk caching are both turned off, so each opening fetches the image again.
        getView()?.findViewById<ImageView>(R.id.ivPreview)?.let { iv ->
            Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .load(imageUrl).into(iv)
        }

        getView()?.findViewById<RelativeLayout>(R.id.rlMain)?.apply {
            setOnClickListener { dismissAllowingStateLoss() }
        }

        getView()?.findViewById<ImageView>(R.id.ivPreview)?.apply {
            // The touch handler changes the image matrix to zoom and pan the image.
            setOnTouchListener(ImageMatrixTouchHandler(view.context));
        }

        getView()?.findViewById<ImageView>(R.id.ivBackButton)?.apply {
            setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overriding onBackPressed lets the back key close the dialog even though it is
        // non-cancelable.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
    }

    companion object {
        private const val IMAGE_URL = "imageUrl"

        fun newInstance(imageUrl: String?): ImagePreviewDialog {
            val args = Bundle()
            args.putString(IMAGE_URL, imageUrl)
            val fragment = ImagePreviewDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
