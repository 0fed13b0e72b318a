/*
 * A full-screen DialogFragment that pages through a list of image URLs with ImageSliderAdepter
 * inside a WrapContentViewPager. newInstance stores the list as a string ArrayList under the key
 * that onViewCreated reads. The back arrow, taps on the pager or the surrounding layout, and the
 * back key all close it, while cancel by outside touch stays disabled.
 */
package com.mitavel.android.ui.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mitavel.android.R
import com.mitavel.android.ui.adapter.ImageSliderAdepter
import com.mitavel.android.utils.WrapContentViewPager

class ImageSliderPreviewDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.colorBlackTransparent40)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        return inflater.inflate(R.layout.dialog_image_slider_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = false

        val imageUrl = arguments?.getStringArrayList(IMAGE_URL)
        // A null list is passed to the adapter as it is. If the fragment has no context, the pager
        // gets a null adapter.
        val adepter = context?.let { ImageSliderAdepter(it, imageUrl) }

        getView()?.findViewById<WrapContentViewPager>(R.id.viewPagerMain)?.apply {
            adapter = adepter
            visibility = View.VISIBLE
        }

        // The back arrow uses dismissAllowingStateLoss, while the pager and background taps below
        // use plain dismiss.
        getView()?.findViewById<ImageView>(R.id.ivBackButton)?.apply {
            setOnClickListener { dismissAllowingStateLoss() }
        }

        getView()?.findViewById<WrapContentViewPager>(R.id.viewPagerMain)?.apply {
            setOnClickListener {
                Log.e("Dismiss", "viewPagerMain")
                dismiss()
            }
        }

        getView()?.findViewById<RelativeLayout>(R.id.rlMain)?.apply {
            setOnClickListener {
                Log.e("Dismiss", "rlMain")
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overriding onBackPressed lets the back key close the dialog even though isCancelable is
        // false.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
    }

    companion object {
        private const val IMAGE_URL = "imageUrl"

        fun newInstance(imageUrl: List<String>?): ImageSliderPreviewDialog {
            val args = Bundle()
            // The list is cast to ArrayList because Bundle stores string lists only as ArrayList.
            args.putStringArrayList(IMAGE_URL, imageUrl as ArrayList<String>?)
            val fragment = ImageSliderPreviewDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
