/*
 * Pairs each Android runtime permission the app uses with its own integer request code, and
 * gathers all four into one list built on first access.
 */
package com.lanteno.otg.util.permission

import android.Manifest

/**
 * The request codes 1 to 4 are distinct, so a code maps back to exactly one object.
 */
sealed class AppPermission(val permissionName: String, val requestCode: Int) {
    object ReadExternalStoragePermission :
        AppPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 2)

    object WriteExternalStoragePermission :
        AppPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)

    object CameraPermission : AppPermission(Manifest.permission.CAMERA, 1)

    object ReadContactsPermission : AppPermission(Manifest.permission.READ_CONTACTS, 4)

    companion object {
        /**
         * The list follows declaration order, not request-code order, so camera (code 1) comes
         * third.
         */
        val permissions by lazy {
            listOf(
                ReadExternalStoragePermission,
                WriteExternalStoragePermission,
                CameraPermission,
                ReadContactsPermission,
            )
        }
    }
}
