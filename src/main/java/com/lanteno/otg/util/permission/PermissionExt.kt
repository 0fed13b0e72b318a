package com.lanteno.otg.util.permission

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Before Marshmallow permissions are granted at install time, so no runtime check is needed.
 */
fun isLollipopOrBellow(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

fun isPermissionGranted(fragment: Fragment, permission: AppPermission): Boolean =
    ContextCompat.checkSelfPermission(
        fragment.requireContext(), permission.permissionName
    ) == PackageManager.PERMISSION_GRANTED

fun isRationaleNeeded(fragment: Fragment, permission: AppPermission): Boolean =
    fragment.shouldShowRequestPermissionRationale(permission.permissionName)

/**
 * The answer arrives in the fragment's onRequestPermissionsResult under permission.requestCode.
 */
fun requestPermission(fragment: Fragment, permission: AppPermission) {
    fragment.requestPermissions(arrayOf(permission.permissionName), permission.requestCode)
}

fun mapPermissionsAndResults(permissions: Array<out String>, grantResults: IntArray): Map<String, Int> =
    permissions.mapIndexedNotNull { index, name ->
        grantResults.getOrNull(index)?.let { name to it }
    }.toMap()
