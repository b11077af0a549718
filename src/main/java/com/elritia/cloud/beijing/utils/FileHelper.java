/*
 * Resolves a picked document Uri to a readable file path for the upload code. getFileAbsolutePath
 * tries for a direct path first: file Uris give theirs, known document providers are mapped to a
 * storage path or queried for the MediaStore data column, and other content Uris are queried the
 * same way. The private column helper runs those queries. A path that is missing or cannot be read
 * leads to copyToCache, which streams the Uri's bytes into a file under the cache directory and
 * returns that copy's path.
 */
package com.elritia.cloud.beijing.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a file picker returns into a file path the upload code can open.
 */
public class FileHelper {

    /**
     * file:// gives its path; media, download and external-storage documents are resolved to
     * their file; any other content (cloud drives, newer storage access) is copied into the app's
     * cache and that copy's path is returned. null when the Uri cannot be read.
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a bare path, as file Uris are.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        String path = null;
        try {
            // Document Uris encode the item in their document id, which is read per provider
            // below.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    // An id such as primary:Download/a.pdf splits into primary and Download/a.pdf,
                    // giving the external storage directory plus /Download/a.pdf; other volumes
                    // leave path null.
                    String[] split = docId.split(":");
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // A raw: id carries the file path itself after those four characters.
                    if (docId.startsWith("raw:")) {
                        path = docId.substring(4);
                    } else if (TextUtils.isDigitsOnly(docId)) {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = getDataColumn(context, contentUri, null, null);
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // An id such as image:42 picks the image collection and queries row _id 42;
                    // any other type leaves path null.
                    String[] split = docId.split(":");
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null && split.length > 1) {
                        path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    }
                }
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                // Plain content Uris are asked for their data column directly; if it is absent,
                // column returns null and the copy is used.
                path = getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A path is used only if that file can be read now; otherwise the bytes are copied.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        return column(context, uri, MediaStore.MediaColumns.DATA, selection, selectionArgs);
    }

    private static String displayName(Context context, Uri uri) {
        return column(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
    }

    /** The column of the first row the uri gives, or null. */
    private static String column(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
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
        // The name comes from the provider's display name, then the Uri's last segment, then the
        // current time in milliseconds.
        String name = displayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // Only the last path part of the name is kept, so the copy stays inside the cache folder.
        name = new File(name).getName();
        // Copies go to a picked folder in the cache; a later pick with the same name overwrites
        // the earlier copy, since FileOutputStream truncates.
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            // Copied in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            // The path is returned only after every byte has been written; any error returns null
            // instead.
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Close failures are ignored, since the return value is already decided.
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
    }
}
