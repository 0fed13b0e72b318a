/*
 * Offers four attachment sources (camera image, camera video, gallery image, gallery video) and
 * clears each one through runtime permissions before handing it to an
 * OnAttachmentSelectionCallback and dismissing. A tap records cameraType or galleryType and starts
 * a permission chain. Camera choices need CAMERA and then WRITE_EXTERNAL_STORAGE before openCamera
 * builds a capture intent aimed at a new cache file. Gallery choices need READ_EXTERNAL_STORAGE
 * before openDeviceManager runs. onRequestPermissionsResult picks the chain back up from the
 * stored type, or shows a settings dialog after a denial.
 */
package com.mitavel.android.ui.dialog

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.FileProvider

import com.mitavel.android.R
import com.mitavel.android.extention.gone
import com.mitavel.android.ui.listener.OnAttachmentSelectionCallback
import com.mitavel.android.utils.AppUtil
import com.lanteno.otg.util.permission.AppPermission
import com.lanteno.otg.util.permission.isLollipopOrBellow
import com.lanteno.otg.util.permission.isPermissionGranted
import com.lanteno.otg.util.permission.isRationaleNeeded
import com.lanteno.otg.util.permission.mapPermissionsAndResults
import com.lanteno.otg.util.permission.requestPermission

import kotlinx.android.synthetic.main.bottom_sheet_file_option.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Dialog displays the options for an attachment - To select the whether an attachment will be
 * selected from Gallery/ new photo to be a captured from camera or new video to be recorded from camera.
 *
 */
class AttachmentsOptionsBottomSheetDialog : BaseBottomSheetDialogFragment(), View.OnClickListener {

    /**
     * The type lives in the companion, so every dialog uses whatever the latest newInstance call
     * stored. The callback belongs to the instance newInstance built.
     */
    companion object {
        /**
         * Where the dialog is opened from: IS_CHAT or IS_PROFILE
         */
        private var from = 0

        /**
         * select type camera image
         */
        const val CAMERA_IMAGE = 1

        /**
         * Written by createImageFile as "file:" plus the file's absolute path, or "file:null" when
         * no file was made; reading it before any camera capture throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mCurrentPhotoPath: String

        /**
         * Stores the callback and the type that decides which options are shown.
         */
        fun newInstance(
            callback: OnAttachmentSelectionCallback,
            type: Int
        ): AttachmentsOptionsBottomSheetDialog {
            from = type
            return AttachmentsOptionsBottomSheetDialog().also { it.onAttachmentSelectionCallback = callback }
        }

        const val CAMERA_VIDEO = 3

        const val IS_PROFILE = 2
        const val IS_CHAT = 1

        const val GALLERY_VIDEO = 4
        const val GALLERY_IMAGE = 2
        const val CAMERA_REQUEST_CODE = 1212
    }

    /**
     * Read after the permission round trip by openCamera and createImageFile. It keeps 0 until a
     * camera option is tapped, and 0 leads to an action-less Intent and no output file.
     */
    private var cameraType = 0

    /**
     * The gallery option tapped, so the picker still opens once read access is granted.
     */
    private var galleryType = 0

    /**
     * Set by newInstance. A sheet the system restores (after rotation or process death) has none
     * and closes itself, so it never acts for a screen that is gone.
     */
    private var onAttachmentSelectionCallback: OnAttachmentSelectionCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_file_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (onAttachmentSelectionCallback == null) dismissDialog()

        // Chat shows all four options. Any other from value hides both video rows and wires only
        // the image camera and image gallery rows.
        if (from == IS_CHAT) {
            menuImageCamera?.setOnClickListener(this)
            menuVideoCamera?.setOnClickListener(this)
            menuImageGallery?.setOnClickListener(this)
            menuVideoGallery?.setOnClickListener(this)
        } else {
            menuVideoCamera?.gone()
            menuVideoGallery?.gone()
            menuImageCamera?.setOnClickListener(this)
            menuImageGallery?.setOnClickListener(this)
        }

    }


    override fun onClick(view: View?) {
        // The tapped view is matched by equality against the synthetic view references, and a view
        // that matches none of them does nothing.
        when (view) {
            menuImageCamera -> {
                cameraType = CAMERA_IMAGE
                checkCameraPermission()
            }
            menuVideoCamera -> {
                cameraType = CAMERA_VIDEO
                checkCameraPermission()
            }

            menuImageGallery -> {
                checkReadExternalStoragePermission(GALLERY_IMAGE)
            }
            menuVideoGallery -> {
                checkReadExternalStoragePermission(GALLERY_VIDEO)
            }
        }
    }

    private fun checkCameraPermission() {
        val permission = AppPermission.CameraPermission
        // When isLollipopOrBellow holds or CAMERA is already granted, the chain moves on to write
        // storage. Otherwise the answer arrives in onRequestPermissionsResult. Both rationale
        // branches send the same request.
        if (isLollipopOrBellow() || isPermissionGranted(this, permission)) {
            checkWriteExternalStoragePermission()
        } else {
            if (isRationaleNeeded(this, permission)) {
                requestPermission(this, permission)
            } else {
                requestPermission(this, permission)
            }
        }
    }

    private fun checkReadExternalStoragePermission(type: Int) {
        // Stored before any request so that onGrantedPermission can open the gallery with the
        // right type once READ_EXTERNAL_STORAGE is granted.
        galleryType = type
        val permission = AppPermission.ReadExternalStoragePermission
        if (isLollipopOrBellow() || isPermissionGranted(this, permission)) {
            openDeviceManager(type)
        } else {
            if (isRationaleNeeded(this, permission)) {
                requestPermission(this, permission)
            } else {
                requestPermission(this, permission)
            }
        }
    }

    /**
     * Only GALLERY_IMAGE and GALLERY_VIDEO act; any other value neither calls back nor dismisses.
     */
    private fun openDeviceManager(type: Int) {
        when (type) {
            GALLERY_IMAGE -> {
                onAttachmentSelectionCallback?.onAttachmentSelection(GALLERY_IMAGE)
                dismissDialog()
            }
            GALLERY_VIDEO -> {
                onAttachmentSelectionCallback?.onAttachmentSelection(GALLERY_VIDEO)
                dismissDialog()
            }

        }

    }

    /**
     * The last gate before the camera. When it passes directly, openCamera runs right away; when a
     * request is needed, the grant comes back through onGrantedPermission, which calls this method
     * again.
     */
    private fun checkWriteExternalStoragePermission() {
        val permission = AppPermission.WriteExternalStoragePermission
        if (isLollipopOrBellow() || isPermissionGranted(this, permission)) {
             openCamera()
        } else {
            if (isRationaleNeeded(this, permission)) {
                requestPermission(this, permission)
            } else {
                requestPermission(this, permission)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The AppPermission whose requestCode matches is found, and an unknown code is ignored. If
        // the mapped result has no entry for that permission name, the null value is not
        // PERMISSION_GRANTED and takes the denial path.
        AppPermission.Companion.permissions
            .firstOrNull { it.requestCode == requestCode }
            ?.let { permission ->
                mapPermissionsAndResults(permissions, grantResults)[permission.permissionName]
                    .let { result ->
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            onGrantedPermission(permission.permissionName)
                        } else {
                            // After a denial, the settings dialog appears only when
                            // isRationaleNeeded is false. Otherwise nothing happens and the sheet
                            // stays open for another tap.
                            if (!isRationaleNeeded(this, permission)) {
                                onPermissionDenied(permission.permissionName)
                            }
                        }
                    }
            }
    }

    /**
     * Granting CAMERA moves on to the write check. Granting WRITE re-runs that check, which now
     * passes and opens the camera. Granting READ opens the gallery with the stored galleryType.
     */
    private fun onGrantedPermission(permissionName: String) {
        when (permissionName) {
            Manifest.permission.CAMERA -> {
                checkWriteExternalStoragePermission()

            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                openDeviceManager(galleryType)
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                checkWriteExternalStoragePermission()

            }
        }
    }

    private fun onPermissionDenied(permissionName: String) {
        when (permissionName) {
            Manifest.permission.CAMERA -> {
                AppUtil.showPermissionSettingDialog(
                    requireContext(),
                    getString(R.string.permission_camera_explanation)
                )
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {

                AppUtil.showPermissionSettingDialog(
                    requireContext(),
                    getString(R.string.permission_read_storage_explanation)
                )
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                AppUtil.showPermissionSettingDialog(
                    requireContext(),
                    getString(R.string.permission_read_storage_explanation)
                )
            }
        }
    }

    private fun openCamera() {
        // The else branch is reached only if cameraType is neither camera constant, and it
        // produces an Intent with no action.
        val cameraIntent = when (cameraType) {
            CAMERA_IMAGE -> {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            }
            CAMERA_VIDEO -> {
                Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            }
            else -> {
                Intent()
            }
        }

        // Ensure that there's a camera activity to handle the intent
        context?.packageManager?.let { cameraIntent.resolveActivity(it) }?.also {
            // Create the File where the photo should go
            val photoFile: File? = createImageFile()
            // The authority string has to match a declared FileProvider, or getUriForFile throws.
            // A null photoFile gives a null uri, which is still placed in EXTRA_OUTPUT.
            val uri = photoFile?.let {
                FileProvider.getUriForFile(
                    requireContext(), "com.mitavel.android.fileprovider", it
                )
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // The caller has to start the intent, because the sheet dismisses right after. If no
            // activity resolves the intent, this block is skipped and the sheet stays open.
            onAttachmentSelectionCallback?.onCameraSelection(cameraIntent)
            dismissDialog()
        }
    }


    /**
     * For example, CAMERA_IMAGE creates "STAR_BOX" + a yyyyMMdd_HHmmss timestamp + "_" + random
     * digits + ".jpg" in cacheDir. createTempFile falls back to the default temp directory when
     * storageDir is null and throws IOException if creation fails.
     */
    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName: String = "STAR_BOX$timeStamp" + "_"
        val storageDir: File? = context?.cacheDir
        // For any cameraType other than the two camera constants, the result is null, so no file
        // exists and the uri is null.
        val image: File? = when (cameraType) {
            CAMERA_IMAGE -> {
                File.createTempFile(
                    imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
                )
            }
            CAMERA_VIDEO -> {
                File.createTempFile(
                    imageFileName, ".mp4", storageDir
                )
            }
            else -> {
                null
            }
        }

        // Remember the file path for the caller
        mCurrentPhotoPath = "file:" + image?.absolutePath
        return image
    }

}
