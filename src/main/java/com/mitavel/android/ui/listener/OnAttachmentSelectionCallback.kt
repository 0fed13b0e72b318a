/*
 * Callback that reports either a chosen attachment type as an Int or a camera Intent.
 */
package com.mitavel.android.ui.listener

import android.content.Intent

interface OnAttachmentSelectionCallback {
    fun onAttachmentSelection(type: Int)

    fun onCameraSelection(intent: Intent)
}
