/*
 * Bottom sheet that offers a post or story choice and passes the pick to an
 * OnPostStorySelectionCallback. Create it through newInstance, which sets the callback on the
 * instance and not in arguments. The created view then wires both menu items to this fragment's
 * onClick, which forwards the choice and then calls dismissDialog.
 */
package com.mitavel.android.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitavel.android.R
import com.mitavel.android.ui.listener.OnPostStorySelectionCallback

class PostOrStoryBottomSheetDialog : BaseBottomSheetDialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance(callback: OnPostStorySelectionCallback): PostOrStoryBottomSheetDialog {
            return PostOrStoryBottomSheetDialog().also { it.onPostStorySelectionCallback = callback }
        }
    }

    /**
     * Set by newInstance. A sheet the system restores (after rotation or process death) has none
     * and closes itself, so it never acts for a screen that is gone.
     */
    private var onPostStorySelectionCallback: OnPostStorySelectionCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_post_story_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup still runs after this call, but the safe calls in onClick then make any tap do
        // nothing beyond dismissDialog.
        if (onPostStorySelectionCallback == null) dismissDialog()

        getView()?.findViewById<TextView>(R.id.menuPost)?.setOnClickListener(this)
        getView()?.findViewById<TextView>(R.id.menuStory)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Each click is matched by identity against a fresh lookup. A view with neither id falls
        // through, so only dismissDialog runs.
        if (view == getView()?.findViewById<TextView>(R.id.menuPost)) {
            onPostStorySelectionCallback?.onPostOrStorySelection(1, true);
        } else if (view == getView()?.findViewById<TextView>(R.id.menuStory)) {
            onPostStorySelectionCallback?.onPostOrStorySelection(2, false);
        }
        dismissDialog();
    }
}
