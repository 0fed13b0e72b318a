/*
 * Base for bottom sheets whose show and dismissDialog both allow state loss, so they don't throw
 * when called after the host has saved its state.
 */
package com.mitavel.android.ui.dialog

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    fun dismissDialog() {
        this.dismissAllowingStateLoss()
    }

}
