/*
 * Acts as a content provider that only reads. openFile maps the URI path under getFilesDir and
 * opens that file read-only, and getType guesses the MIME type from the file extension. The query,
 * insert, delete and update hooks return null or zero and change nothing.
 */
package com.brilano.zensdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the image that ZenSDK.share names as content://<package>/<image>: the file at that path
 * in the app's files folder, read-only.
 */
public class ZenShareProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Needs no setup, because each call resolves its file from the context at call time.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), uri.getPath());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Lower-casing makes SHOT.PNG and shot.png give the same type; a URI with no known
        // extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
