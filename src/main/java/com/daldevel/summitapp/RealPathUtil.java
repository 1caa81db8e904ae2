/*
 * Turns a picked Uri into a readable file path. It tries, in order: the path of a file Uri, a
 * lookup by documents provider, and then the DATA column of a content provider. If a content Uri
 * still has no path, its bytes are copied into the app's cache and the copy's path is returned.
 * Null comes back for a null Uri, for other schemes, or when the copy fails.
 */
package com.daldevel.summitapp;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri of a picked image into a file path that can be read and written.
 */
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this one authority the last path segment is used as the path, with no query
            // made.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                path = uri.getLastPathSegment();
            } else {
                path = getDataColumn(context, uri, null, null);
            }
        }
        // Every content Uri that the steps above could not resolve ends here, including
        // non-primary storage volumes and unknown providers.
        if (path == null && "content".equalsIgnoreCase(uri.getScheme())) {
            // No file behind the Uri (cloud or private provider): work on a copy in the cache.
            path = copyToCache(context, uri);
        }
        return path;
    }

    // Documents providers: external storage, downloads and media.
    private static String getDocumentPath(Context context, Uri uri) {
        final String docId = DocumentsContract.getDocumentId(uri);
        final String authority = uri.getAuthority();

        if ("com.android.externalstorage.documents".equals(authority)) {
            // A document id such as "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
            // giving the external storage directory + "/DCIM/a.jpg".
            final String[] split = docId.split(":");
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id carries the absolute path after its four-character prefix:
            // "raw:/storage/x.pdf" gives "/storage/x.pdf".
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                // A numeric id such as "1234" is appended to the public downloads Uri. A
                // non-numeric id throws NumberFormatException, which returns null and so leads to
                // the cache copy.
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // An id such as "image:42" selects the images table and queries the row with _id 42.
            final String[] split = docId.split(":");
            final String type = split[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // Unknown media types, or ids without a part after the colon, fall through to null.
            if (contentUri != null && split.length > 1) {
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        return null;
    }

    // The MediaStore DATA column (the file path) of the row the Uri points at, or null.
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The provider may answer without the DATA column, which gives index -1 and so
                // null.
                final int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // Only the display name is read here; it names the cached copy.
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A missing or empty name, or one containing "/", is replaced with IMG_<current
        // millis>.jpg. The copy therefore always sits directly in getCacheDir().
        if (name == null || name.length() == 0 || name.contains("/")) {
            name = "IMG_" + System.currentTimeMillis() + ".jpg";
        }
        // An earlier copy with the same display name is overwritten, because FileOutputStream
        // truncates an existing file.
        File file = new File(context.getCacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies in 8 KB blocks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The path is returned before the finally block closes both streams, so the caller
            // gets a complete, closed file.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
