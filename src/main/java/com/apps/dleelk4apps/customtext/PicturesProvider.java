/*
 * Serves the pictures folder under external storage through a content Uri, and that is all it
 * serves. openFile maps any Uri to a file of the same last name in that folder and opens it read
 * only, whatever mode is asked for. The other provider calls list nothing and change nothing.
 */
package com.apps.dleelk4apps.customtext;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the app that a shared picture goes to read it: content://AUTHORITY/name opens the file of
 * that name in CustomText/Pictures, read only. The app that receives the Uri is granted the read.
 */
public class PicturesProvider extends ContentProvider {

    public static final String AUTHORITY = "com.apps.dleelk4apps.customtext.pictures";

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last name of the path counts, so the file stays inside the pictures folder.
        String name = new File(uri.getPath()).getName();
        // A name that is not in the folder makes ParcelFileDescriptor.open throw
        // FileNotFoundException, which goes back to the caller.
        File file = new File(Environment.getExternalStorageDirectory() + Start.PICS, name);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The same type is given for every Uri, whether or not the file exists.
        return "image/jpeg";
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; it has no setup of its own.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // There is nothing to query; openFile is the only way in.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
