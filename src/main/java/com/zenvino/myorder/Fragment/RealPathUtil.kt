package com.zenvino.myorder.Fragment

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Turns a picked image's Uri into a file path. Returns "" when no path is found, so callers that
 * prefix "file://" can fall back to the Uri itself.
 */
object RealPathUtil {
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String {
        // A file Uri already holds its path, so no query is needed.
        if ("file".equals(uri.scheme, true)) {
            return uri.path ?: ""
        }
        var contenturi = uri
        var selection: String? = null
        var args: Array<String>? = null
        // A media document id looks like "image:42"; the number is the MediaStore row id.
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents" == uri.authority) {
            contenturi = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            selection = "_id=?"
            // The id must contain a colon. This split runs outside the try below, so a bad id
            // throws rather than returning "".
            args = arrayOf(DocumentsContract.getDocumentId(uri).split(":")[1])
        }
        try {
            // Other content Uris are asked for the DATA column directly. Providers without it end
            // in the catch and give "".
            context.contentResolver.query(contenturi, arrayOf(MediaStore.Images.Media.DATA), selection, args, null)?.use {
                if (it.moveToFirst()) {
                    return it.getString(0) ?: ""
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
