/*
 * Resolves a Uri to a filesystem path according to its form. A file Uri gives its own path, a
 * document Uri is handled per provider, and any other content Uri is queried for its data column.
 */
package com.mitavel.android.utils.helper

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Turns a picked gallery Uri into a file path. When no path can be found, "" is returned, so
 * File(path).exists() is false for the caller.
 */
class URIPathHelper {

    fun getPath(context: Context, uri: Uri): String {
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path ?: ""
        // Document Uris are checked before the generic content branch, because they use the
        // content scheme too.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:DCIM/a.jpg" or "image:42".
            val split = DocumentsContract.getDocumentId(uri).split(":")
            when (uri.authority) {
                "com.android.externalstorage.documents" ->
                    if ("primary".equals(split[0], ignoreCase = true) && split.size > 1)
                        // Only the primary volume is handled; "primary:DCIM/a.jpg" becomes the
                        // external storage root plus "/DCIM/a.jpg".
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                "com.android.providers.downloads.documents" ->
                    split.last().toLongOrNull()?.let {
                        // The last part of the id must parse as a number, which becomes the row id
                        // under public downloads. Otherwise the case falls through to the empty
                        // result.
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), it
                        )
                        return getDataColumn(context, contentUri, null, null)
                    }
                "com.android.providers.media.documents" -> {
                    // "image:42" selects the image table and then queries row 42 by _id.
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                    if (contentUri != null && split.size > 1)
                        return getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
                }
            }
            // Document Uris from other providers, and ids that fit none of the cases above, end
            // here.
            return ""
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) return getDataColumn(context, uri, null, null)
        return ""
    }

    private fun getDataColumn(
        context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?
    ): String {
        val column = MediaStore.MediaColumns.DATA
        try {
            // A null cursor, no rows, a missing column or any thrown exception all lead to the
            // empty result below. use closes the cursor on every path.
            context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(column)
                        if (index >= 0) return cursor.getString(index) ?: ""
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
